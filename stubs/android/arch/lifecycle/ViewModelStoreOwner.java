/*
 * Stand-in for android.arch.lifecycle:viewmodel, which no registry here serves: the interface
 * that the support library's FragmentActivity implements.
 */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
