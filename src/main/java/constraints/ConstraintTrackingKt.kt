/*
 * Holds a log tag built by j_2.i and two extension predicates on c_2, each passing a different a_2
 * value to o.
 */
package constraints

import androidx.work.impl.utils.futures.c_2

import u1.j_2

internal val TAG: String = j_2.i("ConstraintTrkngWrkr")

internal fun c_2.isSucceeded(): Boolean {
  return checkSucceeded(this)
}

internal fun c_2.isFailed(): Boolean {
  return checkFailed(this)
}

private fun checkSucceeded(f: c_2): Boolean {
  return f.o(androidx.work.c_2.a_2.a())
}

private fun checkFailed(f: c_2): Boolean {
  return f.o(androidx.work.c_2.a_2.b())
}
