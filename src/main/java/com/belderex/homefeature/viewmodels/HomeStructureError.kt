/*
 * An exception with a fixed message, for when the home structure is unavailable.
 */
package com.belderex.homefeature.viewmodels

class HomeStructureError : Exception("Home structure not available")
