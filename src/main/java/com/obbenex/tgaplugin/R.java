package com.obbenex.tgaplugin;

public final class R {
    private R() {}
}
