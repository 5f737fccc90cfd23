// Stand-in for MagicIndicator's navigator contract: told which page is selected.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onPageSelected(int position);
}
