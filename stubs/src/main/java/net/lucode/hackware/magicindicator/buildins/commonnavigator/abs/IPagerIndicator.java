// Stand-in for CommonNavigator's indicator contract: told the horizontal span of the selected tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {

    void onSelectedSpanChanged(int left, int right);
}
