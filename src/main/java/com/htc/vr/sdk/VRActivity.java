/*
 * Activity that hands its lifecycle, input and window callbacks to a VRActivityDelegate created in
 * its constructor. Boolean event methods call the superclass only when the delegate returns false.
 * Create, start, restart, resume and post callbacks run the superclass first and then the
 * delegate, while pause, stop and destroy run the delegate first and then the superclass. Several
 * callbacks, such as back press, instance-state saving and restoring, window attach and detach,
 * and new intents, do not call the superclass at all, leaving that behavior to the delegate.
 */
package com.htc.vr.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Activity that forwards its lifecycle and input callbacks to a {@link VRActivityDelegate}.
 */
public class VRActivity extends Activity
{
  /**
  * Creates a VRActivity with a delegate. Dispatched callbacks will be sent to <i>delegate</i>.
  */
  public VRActivity()
  {
    // The delegate only stores the activity here; the client module is loaded later, on onCreate
    // or onWindowAttributesChanged.
    mDelegate = new VRActivityDelegate( this );
  }

  @Override
  public boolean dispatchGenericMotionEvent( final MotionEvent ev )
  {
    // Short-circuit: when the delegate returns true the event counts as consumed and the
    // superclass never sees it.
    return mDelegate.dispatchGenericMotionEvent( ev ) || super.dispatchGenericMotionEvent( ev );
  }

  @Override
  public boolean dispatchKeyEvent( final KeyEvent event )
  {
    return mDelegate.dispatchKeyEvent( event ) || super.dispatchKeyEvent( event );
  }

  @Override
  public boolean dispatchKeyShortcutEvent( final KeyEvent event )
  {
    return mDelegate.dispatchKeyShortcutEvent( event ) || super.dispatchKeyShortcutEvent( event );
  }

  @Override
  public boolean dispatchPopulateAccessibilityEvent( final AccessibilityEvent event )
  {
    return mDelegate.dispatchPopulateAccessibilityEvent( event ) || super.dispatchPopulateAccessibilityEvent( event );
  }

  @Override
  public boolean dispatchTouchEvent( final MotionEvent ev )
  {
    return mDelegate.dispatchTouchEvent( ev ) || super.dispatchTouchEvent( ev );
  }

  @Override
  public boolean dispatchTrackballEvent( final MotionEvent ev )
  {
    return mDelegate.dispatchTrackballEvent( ev ) || super.dispatchTrackballEvent( ev );
  }

  @Override
  public void onAttachedToWindow()
  {
    // The superclass is not called, so handling is left entirely to the delegate.
    mDelegate.onAttachedToWindow();
  }

  @Override
  public void onBackPressed()
  {
    // Without a superclass call, the default back handling of Activity does not run here; any
    // finishing is up to the delegate.
    mDelegate.onBackPressed();
  }

  @Override
  public void onConfigurationChanged( final Configuration newConfig )
  {
    // The superclass updates the activity's configuration before the delegate is told.
    super.onConfigurationChanged( newConfig );
    mDelegate.onConfigurationChanged( newConfig );
  }

  @Override
  public void onCreate( final Bundle savedInstanceState, final PersistableBundle persistentState )
  {
    // The superclass runs first so the activity is initialized before the delegate loads the
    // client module and forwards the call.
    super.onCreate( savedInstanceState, persistentState );
    mDelegate.onCreate( savedInstanceState, persistentState );
  }

  @Override
  public void onDetachedFromWindow()
  {
    mDelegate.onDetachedFromWindow();
  }

  @Override
  public boolean onGenericMotionEvent( final MotionEvent event )
  {
    return mDelegate.onGenericMotionEvent( event ) || super.onGenericMotionEvent( event );
  }

  @Override
  public boolean onKeyDown( final int keyCode, final KeyEvent event )
  {
    return mDelegate.onKeyDown( keyCode, event ) || super.onKeyDown( keyCode, event );
  }

  @Override
  public boolean onKeyLongPress( final int keyCode, final KeyEvent event )
  {
    return mDelegate.onKeyLongPress( keyCode, event ) || super.onKeyLongPress( keyCode, event );
  }

  @Override
  public boolean onKeyUp( final int keyCode, final KeyEvent event )
  {
    return mDelegate.onKeyUp( keyCode, event ) || super.onKeyUp( keyCode, event );
  }

  @Override
  public boolean onKeyMultiple( final int keyCode, final int repeatCount, final KeyEvent event )
  {
    return mDelegate.onKeyMultiple( keyCode, repeatCount, event ) || super.onKeyMultiple( keyCode, repeatCount, event );
  }

  @Override
  public boolean onKeyShortcut( final int keyCode, final KeyEvent event )
  {
    return mDelegate.onKeyShortcut( keyCode, event ) || super.onKeyShortcut( keyCode, event );
  }

  @Override
  public void onLowMemory()
  {
    mDelegate.onLowMemory();
  }

  @Override
  public void onPostCreate( final Bundle savedInstanceState, final PersistableBundle persistentState )
  {
    super.onPostCreate( savedInstanceState, persistentState );
    mDelegate.onPostCreate( savedInstanceState, persistentState );
  }

  @Override
  public void onRestoreInstanceState( final Bundle savedInstanceState, final PersistableBundle persistentState )
  {
    // No superclass call, so Activity's default restoring of view state does not happen here.
    mDelegate.onRestoreInstanceState( savedInstanceState, persistentState );
  }

  @Override
  public void onSaveInstanceState( final Bundle outState, final PersistableBundle outPersistentState )
  {
    // No superclass call, so Activity's default saving of view hierarchy state does not happen
    // here.
    mDelegate.onSaveInstanceState( outState, outPersistentState );
  }

  @Override
  public boolean onTouchEvent( final MotionEvent event )
  {
    return mDelegate.onTouchEvent( event ) || super.onTouchEvent( event );
  }

  @Override
  public boolean onTrackballEvent( final MotionEvent event )
  {
    return mDelegate.onTrackballEvent( event ) || super.onTrackballEvent( event );
  }

  @SuppressWarnings( "deprecation" )
  @Override
  public void onTrimMemory( final int level )
  {
    mDelegate.onTrimMemory( level );
  }

  @Override
  public void onUserInteraction()
  {
    mDelegate.onUserInteraction();
  }

  @Override
  public void onWindowAttributesChanged( final WindowManager.LayoutParams params )
  {
    // Forwarded without a superclass call; the delegate builds the client delegate here if
    // onCreate has not run yet.
    mDelegate.onWindowAttributesChanged( params );
  }

  @Override
  public void onWindowFocusChanged( final boolean hasFocus )
  {
    mDelegate.onWindowFocusChanged( hasFocus );
  }

  @Override
  protected void onCreate( final Bundle savedInstanceState )
  {
    // Same order as the persistent-state overload: superclass first, then the delegate, which
    // loads the client module.
    super.onCreate( savedInstanceState );
    mDelegate.onCreate( savedInstanceState );
  }

  @Override
  protected void onDestroy()
  {
    // Teardown runs the delegate before the superclass, mirroring the start-up order.
    mDelegate.onDestroy();
    super.onDestroy();
  }

  @Override
  protected void onNewIntent( final Intent intent )
  {
    // Forwarded only; the superclass is not called.
    mDelegate.onNewIntent( intent );
  }

  @Override
  protected void onPause()
  {
    // The delegate pauses before the superclass, so it can still act while the activity counts as
    // resumed.
    mDelegate.onPause();
    super.onPause();
  }

  @Override
  protected void onPostCreate( final Bundle savedInstanceState )
  {
    super.onPostCreate( savedInstanceState );
    mDelegate.onPostCreate( savedInstanceState );
  }

  @Override
  protected void onPostResume()
  {
    // The superclass completes its resume work before the delegate is told.
    super.onPostResume();
    mDelegate.onPostResume();
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    mDelegate.onRestart();
  }

  @Override
  protected void onRestoreInstanceState( final Bundle savedInstanceState )
  {
    mDelegate.onRestoreInstanceState( savedInstanceState );
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    mDelegate.onResume();
  }

  @Override
  protected void onSaveInstanceState( final Bundle outState )
  {
    mDelegate.onSaveInstanceState( outState );
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    mDelegate.onStart();

  }

  @Override
  protected void onStop()
  {
    // The delegate stops before the superclass, as with pause.
    mDelegate.onStop();
    super.onStop();
  }

  @Override
  protected void onUserLeaveHint()
  {
    // Forwarded only; the superclass is not called.
    mDelegate.onUserLeaveHint();
  }

  /**
   * Needs the client delegate, so it must come after onCreate.
   */
  public void hookNativeSurface( final SurfaceView surface )
  {
    mDelegate.hookSurface( surface );
  }

  /**
   * Passes the callback through unchanged; when it runs is up to the client delegate.
   */
  public void doVRStartActivity( Runnable onStartComplete )
  {
    mDelegate.doVRStartActivity( onStartComplete );
  }

  public void closeVrActivity()
  {
    mDelegate.closeVrActivity();
  }

  /**
   * Set once in the constructor and used by every callback.
   */
  private VRActivityDelegate mDelegate;
}
