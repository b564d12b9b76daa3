/*
 * Declares the calls that a VR activity passes on to the client module, one method for each
 * callback it forwards. This covers lifecycle, input dispatch, window and memory callbacks, plus
 * VR calls for surfaces, orientation, config data and starting or closing the VR activity. An
 * implementation is created per activity through ClientModule.createActivityDelegate. The dispatch
 * and key methods return whether the module consumed the event.
 */
package com.htc.vr.client.abi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.concurrent.CompletableFuture;

/**
 * The client module's side of an activity: receives every callback that VRActivityDelegate forwards.
 */
public interface ActivityDelegate
{
  /**
   * Returning false lets the Activity's own handling go on. VRActivityTest shows that the matching
   * on... callback then reaches the module too.
   */
  boolean dispatchGenericMotionEvent( MotionEvent ev );

  boolean dispatchKeyEvent( KeyEvent event );

  boolean dispatchKeyShortcutEvent( KeyEvent event );

  boolean dispatchPopulateAccessibilityEvent( AccessibilityEvent event );

  boolean dispatchTouchEvent( MotionEvent ev );

  boolean dispatchTrackballEvent( MotionEvent ev );

  void onAttachedToWindow();

  void onBackPressed();

  void onConfigurationChanged( Configuration newConfig );

  /**
   * Two-argument lifecycle overloads sit beside the one-argument ones further down; each receives
   * the callback with the matching signature.
   */
  void onCreate( Bundle savedInstanceState, PersistableBundle persistentState );

  void onDetachedFromWindow();

  boolean onGenericMotionEvent( MotionEvent event );

  boolean onKeyDown( int keyCode, KeyEvent event );

  boolean onKeyLongPress( int keyCode, KeyEvent event );

  boolean onKeyUp( int keyCode, KeyEvent event );

  boolean onKeyMultiple( int keyCode, int repeatCount, KeyEvent event );

  boolean onKeyShortcut( int keyCode, KeyEvent event );

  void onLowMemory();

  void onPostCreate( Bundle savedInstanceState, PersistableBundle persistentState );

  void onRestoreInstanceState( Bundle savedInstanceState, PersistableBundle persistentState );

  void onSaveInstanceState( Bundle outState, PersistableBundle outPersistentState );

  boolean onTouchEvent( MotionEvent event );

  boolean onTrackballEvent( MotionEvent event );

  void onTrimMemory( int level );

  void onUserInteraction();

  void onWindowAttributesChanged( WindowManager.LayoutParams params );

  void onWindowFocusChanged( boolean hasFocus );

  void onCreate( Bundle savedInstanceState );

  void onDestroy();

  void onNewIntent( Intent intent );

  void onPause();

  void onPostCreate( Bundle savedInstanceState );

  void onPostResume();

  void onRestart();

  void onRestoreInstanceState( Bundle savedInstanceState );

  void onResume();

  void onSaveInstanceState( Bundle outState );

  void onStart();

  void onStop();

  void onUserLeaveHint();

  /**
   * Returns whether the module takes over the requested orientation. VRActivityTest gets false for
   * an orientation of 0.
   */
  boolean hookRequestedOrientation( int requestedOrientation );

  void informStop();

  void resyncWindow();

  /**
   * VRActivity.hookNativeSurface arrives here.
   */
  void hookSurface( SurfaceView surface );

  /**
   * VRActivityTest shows both config getters answering from the launching intent's extras by key:
   * a String extra here, a Bundle extra in getConfigBundle.
   */
  String getConfigData( String key );

  Bundle getConfigBundle( String key );

  /**
   * The answer is asynchronous; VRActivityTest's get() yields false.
   */
  CompletableFuture<Boolean> supportExternalDisplay();

  void postPause();

  void setVRPresentView( View presentView );

  void setCustomContextSurfaceType( int type );

  /**
   * The module runs onStartComplete once the VR start finishes.
   */
  void doVRStartActivity( Runnable onStartComplete );

  /**
   * After this call, VRActivityTest finds the activity finishing.
   */
  void closeVrActivity();
}
