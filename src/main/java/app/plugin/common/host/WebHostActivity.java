package app.plugin.common.host;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.netease.android.cloudgame.plugin.webactivity.R;

import app.webactivity.WebActivityPlugin;

/**
 * The app's launcher: hosts one page at a time and opens the web activity page when created.
 */
public class WebHostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.base_fragment_layout_id);
        setContentView(container);
        // A recreated activity gets its page back from the fragment manager.
        if (savedInstanceState == null) {
            WebActivityPlugin plugin = new WebActivityPlugin();
            plugin.install();
            plugin.openWebActivity(this);
        }
    }

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.base_fragment_layout_id, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.base_fragment_layout_id);
        if (fragment instanceof FragmentHost && ((FragmentHost) fragment).handleBack()) {
            return;
        }
        super.onBackPressed();
    }
}
