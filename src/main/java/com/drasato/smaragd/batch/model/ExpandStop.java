package com.drasato.smaragd.batch.model;

/**
 * The constants carry no values, so reordering them changes ordinal().
 */
public enum ExpandStop {
    //Stop at Component
    STOP_AT_COMPONENT,

    //Stop at POS
    STOP_AT_POS,

    //Stop at POSV
    STOP_AT_POSV,

    //Stop at POSV if not GEOPOS
    STOP_AT_POSV_IF_NOT_GEOPOS,

    //Stop at Part after POSV
    STOP_AT_PART_AFTER_POSV;

}
