/*
 * Loads classes child-first: a class this loader defined before is returned first, then the APK's
 * own dex is tried, and only on ClassNotFoundException is the name handed to the parent.
 */
package com.htc.vr.sdk;

import dalvik.system.DexClassLoader;

/**
 * Loads classes from its own APK first and asks the parent only for what the APK lacks, so that the
 * client module's own classes win over copies that the host may carry.
 */
final class DelegateLastClassLoader extends DexClassLoader
{
  DelegateLastClassLoader( final String dexPath, final String optimizedDirectory, final String librarySearchPath, final ClassLoader parent )
  {
    super( dexPath, optimizedDirectory, librarySearchPath, parent );
  }

  @Override
  protected Class<?> loadClass( final String name, final boolean resolve ) throws ClassNotFoundException
  {
    // Returning the class already defined here keeps findClass from defining the same name twice.
    final Class<?> loaded = findLoadedClass( name );

    if( loaded != null )
      return loaded;

    try
    {
      return findClass( name );
    }
    catch( final ClassNotFoundException e )
    {
      return getParent().loadClass( name );
    }
  }
}
