/*
 * Declares a class with no members that carries no fields or behaviour.
 */
package com.caltazo.sdk.domain.model.api

class Empty
