/*
 * Wraps an ActivityDelegate obtained from a client module loaded at runtime and forwards each call
 * to it, returning results unchanged. The wrapped delegate is built by createDelegate, which only
 * onCreate (both overloads), onWindowAttributesChanged and setCustomContextSurfaceType call; all
 * other methods use mDelegate directly, so one of those must run first. Building it logs the host
 * and module versions, gets a ClientModuleLoader for the activity, loads the module and asks it
 * for a delegate bound to the activity. Once built, the same delegate serves every later call.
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
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.htc.vr.client.abi.ActivityDelegate;
import com.htc.vr.client.abi.ClientModule;

import java.util.concurrent.CompletableFuture;

/**
 * Handles callbacks dispatched by an {@link VRActivity}.
 */
public final class VRActivityDelegate
{
  /**
   * Creates a delegate for the given activity. The client module delegate is created lazily.
   */
  public VRActivityDelegate( final Activity activity )
  {
    // Only keeps the activity; nothing is loaded until createDelegate runs.
    mActivity = activity;
  }

  private void createDelegate()
  {
    // Makes repeated triggers, such as onWindowAttributesChanged followed by onCreate, load the
    // module only once.
    if( mDelegate != null )
      return;

    final String hostPkgName = mActivity.getPackageName();

    // The host version is a fixed string logged next to the module's own version for comparison.
    Logger.version( "(client host)   " + hostPkgName + ": 4.0.0-u27" );

    final ClientModuleLoader loader = ClientModuleLoader.getInstance( mActivity );
    // Failures while loading propagate to the lifecycle caller.
    final ClientModule clientModule = loader.load();

    Logger.version( "(client module) " + hostPkgName + ": " + clientModule.getVersionName() );

    // Assigned last, so if loading or the version lookup throws, mDelegate stays null and the next
    // trigger tries again.
    mDelegate = clientModule.createActivityDelegate( mActivity );
  }

  public boolean dispatchGenericMotionEvent( final MotionEvent ev )
  {
    // The boolean passes through unchanged; VRActivity falls back to its superclass only on false.
    return mDelegate.dispatchGenericMotionEvent( ev );
  }

  public boolean dispatchKeyEvent( final KeyEvent event )
  {
    return mDelegate.dispatchKeyEvent( event );
  }

  public boolean dispatchKeyShortcutEvent( final KeyEvent event )
  {
    return mDelegate.dispatchKeyShortcutEvent( event );
  }

  public boolean dispatchPopulateAccessibilityEvent( final AccessibilityEvent event )
  {
    return mDelegate.dispatchPopulateAccessibilityEvent( event );
  }

  public boolean dispatchTouchEvent( final MotionEvent ev )
  {
    return mDelegate.dispatchTouchEvent( ev );
  }

  public boolean dispatchTrackballEvent( final MotionEvent ev )
  {
    return mDelegate.dispatchTrackballEvent( ev );
  }

  public void onAttachedToWindow()
  {
    mDelegate.onAttachedToWindow();
  }

  public void onBackPressed()
  {
    mDelegate.onBackPressed();
  }

  public void onConfigurationChanged( final Configuration newConfig )
  {
    mDelegate.onConfigurationChanged( newConfig );
  }

  public void onCreate( final Bundle savedInstanceState, final PersistableBundle persistentState )
  {
    // Both onCreate overloads build the client delegate before forwarding, since this is the usual
    // first call.
    createDelegate();
    mDelegate.onCreate( savedInstanceState, persistentState );
  }

  public void onDetachedFromWindow()
  {
    mDelegate.onDetachedFromWindow();
  }

  public boolean onGenericMotionEvent( final MotionEvent event )
  {
    return mDelegate.onGenericMotionEvent( event );
  }

  public boolean onKeyDown( final int keyCode, final KeyEvent event )
  {
    return mDelegate.onKeyDown( keyCode, event );
  }

  public boolean onKeyLongPress( final int keyCode, final KeyEvent event )
  {
    return mDelegate.onKeyLongPress( keyCode, event );
  }

  public boolean onKeyUp( final int keyCode, final KeyEvent event )
  {
    return mDelegate.onKeyUp( keyCode, event );
  }

  public boolean onKeyMultiple( final int keyCode, final int repeatCount, final KeyEvent event )
  {
    return mDelegate.onKeyMultiple( keyCode, repeatCount, event );
  }

  public boolean onKeyShortcut( final int keyCode, final KeyEvent event )
  {
    return mDelegate.onKeyShortcut( keyCode, event );
  }

  public void onLowMemory()
  {
    mDelegate.onLowMemory();
  }

  public void onPostCreate( final Bundle savedInstanceState, final PersistableBundle persistentState )
  {
    // Relies on onCreate having already built the client delegate.
    mDelegate.onPostCreate( savedInstanceState, persistentState );
  }

  public void onRestoreInstanceState( final Bundle savedInstanceState, final PersistableBundle persistentState )
  {
    mDelegate.onRestoreInstanceState( savedInstanceState, persistentState );
  }

  public void onSaveInstanceState( final Bundle outState, final PersistableBundle outPersistentState )
  {
    mDelegate.onSaveInstanceState( outState, outPersistentState );
  }

  public boolean onTouchEvent( final MotionEvent event )
  {
    return mDelegate.onTouchEvent( event );
  }

  public boolean onTrackballEvent( final MotionEvent event )
  {
    return mDelegate.onTrackballEvent( event );
  }

  @SuppressWarnings( "deprecation" )
  public void onTrimMemory( final int level )
  {
    mDelegate.onTrimMemory( level );
  }

  public void onUserInteraction()
  {
    mDelegate.onUserInteraction();
  }

  public void onWindowAttributesChanged( final WindowManager.LayoutParams params )
  {
    // Window attribute changes may arrive before onCreate, so this call also builds the client
    // delegate.
    createDelegate();
    mDelegate.onWindowAttributesChanged( params );
  }

  public void onWindowFocusChanged( final boolean hasFocus )
  {
    mDelegate.onWindowFocusChanged( hasFocus );
  }

  public void onCreate( final Bundle savedInstanceState )
  {
    createDelegate();
    // Same as the persistent-state overload: build if needed, then forward.
    mDelegate.onCreate( savedInstanceState );
  }

  public void onDestroy()
  {
    // The client delegate is kept after destroy; nothing here clears mDelegate.
    mDelegate.onDestroy();
  }

  public void onNewIntent( final Intent intent )
  {
    mDelegate.onNewIntent( intent );
  }

  public void onPause()
  {
    mDelegate.onPause();
  }

  public void onPostCreate( final Bundle savedInstanceState )
  {
    mDelegate.onPostCreate( savedInstanceState );
  }

  public void onPostResume()
  {
    mDelegate.onPostResume();
  }

  public void onRestart()
  {
    mDelegate.onRestart();
  }

  public void onRestoreInstanceState( final Bundle savedInstanceState )
  {
    mDelegate.onRestoreInstanceState( savedInstanceState );
  }

  public void onResume()
  {
    mDelegate.onResume();
  }

  public void onSaveInstanceState( final Bundle outState )
  {
    mDelegate.onSaveInstanceState( outState );
  }

  public void onStart()
  {
    mDelegate.onStart();
  }

  public void onStop()
  {
    mDelegate.onStop();
  }

  public void onUserLeaveHint()
  {
    mDelegate.onUserLeaveHint();
  }

  public boolean hookRequestedOrientation( final int requestedOrientation )
  {
    // Returns the client delegate's answer unchanged.
    return mDelegate.hookRequestedOrientation( requestedOrientation );
  }

  public void informStop()
  {
    mDelegate.informStop();
  }

  public void resyncWindow()
  {
    mDelegate.resyncWindow();
  }

  public void hookSurface( final SurfaceView surface )
  {
    mDelegate.hookSurface( surface );
  }

  public String getConfigData( final String key )
  {
    // Looks up the value in the client delegate; nothing is cached here.
    return mDelegate.getConfigData( key );
  }

  public Bundle getConfigBundle( final String key )
  {
    return mDelegate.getConfigBundle( key );
  }

  public CompletableFuture<Boolean> supportExternalDisplay()
  {
    // Returns the client delegate's future itself; completion is up to the client module.
    return mDelegate.supportExternalDisplay();
  }

  public void postPause()
  {
    mDelegate.postPause();
  }

  public void setVRPresentView( View presentView )
  {
    mDelegate.setVRPresentView( presentView );
  }

  public void setCustomContextSurfaceType( int type )
  {
    // May be called before onCreate, so it builds the client delegate first.
    createDelegate();
    mDelegate.setCustomContextSurfaceType( type );
  }

  public void doVRStartActivity( Runnable onStartComplete )
  {
    // Needs the client delegate, so it must come after onCreate.
    mDelegate.doVRStartActivity( onStartComplete );
  }

  public void closeVrActivity()
  {
    mDelegate.closeVrActivity();
  }

  private Activity mActivity;
  /**
   * Null until createDelegate succeeds, then fixed for this delegate's lifetime.
   */
  private ActivityDelegate mDelegate;
}
