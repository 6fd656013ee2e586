package com.garreza.sub;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.garreza.sub.model.RadioModel;
import com.garreza.sub.ypylibs.activity.YPYSplashActivity;

import java.io.File;
import java.util.ArrayList;

import unnamed.LayoutBinding;
import unnamed.RadioRepository;

/**
 * The launcher: once the checks of YPYSplashActivity pass, opens the single-radio screen for a catalogue of
 * one radio and the multi-radio screen otherwise.
 */
public class SplashActivity extends YPYSplashActivity<LayoutBinding> {

    @Override
    public void onStorageReady() {
        ArrayList<RadioModel> radios = new RadioRepository(this).getListRadios(9);
        boolean single = radios != null && radios.size() == 1;
        startActivity(new Intent(this, single ? XSingleRadioMainActivity.class : XMultiRadioMainActivity.class));
        finish();
    }

    @Override
    public File getStorageDirectory() {
        // The app's own external folder needs no permission, but only exists while storage is mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? getExternalFilesDir(null) : null;
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[0];
    }

    @Override
    protected LayoutBinding createBinding() {
        View root = getLayoutInflater().inflate(R.layout.activity_splash, null, false);
        return () -> root;
    }
}
