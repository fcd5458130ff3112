package com.evdabex.ecg.record;

import android.content.Context;

/** Base of the SDK objects that get their Context injected (ContextMembersInjector). */
public class ContextHolder {
    Context context;
}
