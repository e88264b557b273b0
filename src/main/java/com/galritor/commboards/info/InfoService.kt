/*
 * Holds a Context for the info screen and declares no members.
 */
package com.galritor.commboards.info

import android.content.Context

class InfoService(private val context: Context)
