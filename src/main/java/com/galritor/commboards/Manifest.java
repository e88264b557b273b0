package com.galritor.commboards;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Custom permission name, prefixed with the application id for C2D messaging.
   */
  public final static class permission {
    public final static String C2D_MESSAGE = "com.galritor.commboards.permission.C2D_MESSAGE";
  }
}
