package com.calvarix.dflowslope.mobile2.module.project.view.adapter

/**
 * Base type for project quick find filters.
 */
open class EmptyMbProjectQfFilterAdapter
