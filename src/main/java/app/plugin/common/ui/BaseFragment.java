package app.plugin.common.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the pages that the host activity shows in its fragment container.
 */
public class BaseFragment extends Fragment {
}
