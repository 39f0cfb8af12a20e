/*
 * Stand-in for Google Play services' tasks API (can't be had here): told when a Task completes.
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnCompleteListener<T> {
    void onComplete(@NonNull Task<T> task);
}
