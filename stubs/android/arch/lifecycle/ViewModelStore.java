/*
 * Stand-in for android.arch.lifecycle:viewmodel (see ViewModelStoreOwner). The app keeps no
 * view models, so the store that FragmentActivity creates and clears holds none.
 */
package android.arch.lifecycle;

public class ViewModelStore {
    /**
     * Empty, unlike the library's clear, which clears each view model the store holds.
     */
    public final void clear() {
    }
}
