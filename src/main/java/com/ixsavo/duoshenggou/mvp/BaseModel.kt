/*
 * Empty open base for model classes, with only a no-argument constructor.
 */
package com.ixsavo.duoshenggou.mvp

open class BaseModel constructor()
