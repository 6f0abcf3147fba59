package com.fenrevik.ui.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR scan screen that MeFragment and HomeFragment name through IntentIntegrator.setCaptureActivity.
 */
public class QRActivity extends CaptureActivity {
}
