/*
 * A marker with no members, used to type MultipleBean's viewType.
 */
package com.obtarel.baselibrary.base.adapter

interface EnumImp
