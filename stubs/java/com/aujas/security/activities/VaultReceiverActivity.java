// Stand-in for the Aujas security vault's device-initialisation screen (proprietary, not
// obtainable). No vault is present, so initialisation is refused: the screen returns
// RESULT_CANCELED with the errorCode/errorMessage extras its callers read.
package com.aujas.security.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VaultReceiverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("errorCode", Integer.valueOf(301));
        result.putExtra("errorMessage", "Security vault not available on this device");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
