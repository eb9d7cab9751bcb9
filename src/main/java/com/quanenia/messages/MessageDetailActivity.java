/*
 * Shows one message's detail screen by hosting a MessageDetailFragment. On first creation it
 * copies the serialized message and its list position from the launching intent into the
 * fragment's arguments, then adds the fragment to the detail container.
 */
package com.quanenia.messages;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;

import com.quanenia.data.AppResources;
import com.quanenia.messages.detail.MessageDetailFragment;

/**
 * An activity representing a single Message detail screen.
 */
public class MessageDetailActivity extends AppCompatActivity {


    /**
     * Set only when this activity adds the fragment itself; after a restore it stays null.
     */
    MessageDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Install an empty VM policy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }

        setContentView(AppResources.layout.activity_message_detail);
        // savedInstanceState is non-null when there is fragment state
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            Bundle extras = getIntent().getExtras();
            // Without extras no fragment is added and the container stays empty; a missing
            // position reads as 0.
            if (extras != null) {
                arguments.putSerializable("message_detail", extras.getSerializable("message_detail"));
                arguments.putInt("message_position", extras.getInt("message_position"));

                detailFragment = new MessageDetailFragment();
                detailFragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction()
                        .add(AppResources.id.message_detail_container, detailFragment)
                        .commit();
            }
        }
    }
}
