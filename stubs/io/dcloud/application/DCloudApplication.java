// Stand-in for the DCloud runtime SDK's Application, which ships as AAR files outside any
// registry. It only lets App be created; the runtime itself is not rebuilt.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
