package com.calvarix.dflowslope.mobile2.module.base

/**
 * Base checked exception for form validation issues.
 */
abstract class MbFormException: Exception()
