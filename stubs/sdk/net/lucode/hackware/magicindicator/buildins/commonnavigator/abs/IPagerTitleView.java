// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which is not served here:
// a tab title of a CommonNavigator, told when its tab gets or loses the selection.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The library's interface also has onEnter and onLeave.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
