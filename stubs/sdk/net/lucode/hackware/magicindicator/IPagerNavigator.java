// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which is not served here:
// what a MagicIndicator's navigator is told about the pager.
package net.lucode.hackware.magicindicator;

/**
 * The library's interface also has attach, detach, scroll-state and notifyDataSetChanged calls.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
