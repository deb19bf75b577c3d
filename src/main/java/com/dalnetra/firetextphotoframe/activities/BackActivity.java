/*
 * Shows the extra promoted apps in a three-column grid with two buttons below them. Yes ends the
 * app's activities, and no reopens the home screen and removes this one.
 */
package com.dalnetra.firetextphotoframe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnetra.firetextphotoframe.R;
import com.dalnetra.firetextphotoframe.adapter.ImageAdapter;
import com.dalnetra.firetextphotoframe.data.AppState;

/**
 * Exit screen opened by MainActivity's back key: the extra promoted apps and a question whether
 * to leave. Yes closes the app, no returns to the home screen.
 */
public class BackActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        RecyclerView extraRecyclerView = (RecyclerView) findViewById(R.id.rvExtraApps);
        extraRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter holds AppState.extraAppList itself, so the grid shows whatever that list
        // holds when this screen is created.
        extraRecyclerView.setAdapter(new ImageAdapter(this, AppState.extraAppList));
        findViewById(R.id.btnYes).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnYes:
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity, which leaves the app.
                finishAffinity();
                break;

            case R.id.btnNo:
                // The home screen is started before this one finishes, so the user lands on it.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }
}
