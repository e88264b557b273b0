/*
 * Marker interface for the full-version screen; it declares no members.
 */
package com.galritor.commboards.fullVersion

interface FullVersionView
