// Stand-in for MaterialDialogs 0.9 DialogAction.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
