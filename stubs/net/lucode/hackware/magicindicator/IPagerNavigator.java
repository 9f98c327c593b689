// Stand-in for MagicIndicator's IPagerNavigator (MagicIndicator is not served here).
package net.lucode.hackware.magicindicator;

/**
 * MagicIndicator's interface also declares scroll and attach callbacks.
 */
public interface IPagerNavigator {
    void onPageSelected(int position);

    void notifyDataSetChanged();
}
