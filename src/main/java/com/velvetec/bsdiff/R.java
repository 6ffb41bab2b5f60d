package com.velvetec.bsdiff;

public final class R {
    private R() {}
}
