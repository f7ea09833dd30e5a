// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which is not served here:
// the selection mark of a CommonNavigator, drawn against its title views.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The library passes PositionData for each title, not the views.
 */
public interface IPagerIndicator {

    /** The title views, laid out in the same parent as the indicator. */
    void onTitleViewsProvided(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
