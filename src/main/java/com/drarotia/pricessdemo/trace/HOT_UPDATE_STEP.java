/*
 * Names the steps of a hot-update, agreement and permission flow in declaration order, from START
 * to END; the constants carry no data of their own.
 */
package com.drarotia.pricessdemo.trace;

public enum HOT_UPDATE_STEP {
    START,
    MAINLOOP,

    REMOTEVER,
    LOCALVER,



    GET_PATCH,
    UNZIP_PATCH,

    GET_ZIP,
    UNZIP,
    GET_CRC,

    DOWN_FILE_START,
    DOWN_FILE_END,

    DOWN_VER_START,
    DOWN_VER_END,

    AGREEMENT_START,
    AGREEMENT_SUCCESSS,
    AGREEMENT_FAIL,

    PREMISION_START,
    PREMISION_SUCCESS,
    PREMISION_FAIL,


    END
}
