/*
 * Abstract subclass of BaseFragment that declares no members of its own.
 */
package fragment;

import com.media.music.ui.base.BaseFragment;

public abstract class BaseFragment2 extends BaseFragment {
}
