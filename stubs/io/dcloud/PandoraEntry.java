// Stand-in for the DCloud runtime SDK's entry activity, which ships as AAR files outside any
// registry. It is an empty screen that the launcher can start; the runtime itself is not rebuilt.
package io.dcloud;

import android.app.Activity;

public class PandoraEntry extends Activity {
}
