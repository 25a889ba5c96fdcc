/*
 * Android Application subclass that adds no fields or methods of its own.
 */
package com.zenrerel.anglezombie;

import android.app.Application;

public class AZApp extends Application {
}
