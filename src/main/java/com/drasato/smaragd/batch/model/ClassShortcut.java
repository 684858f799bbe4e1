package com.drasato.smaragd.batch.model;

/**
 * Constant names are the shortcuts themselves, so renaming one changes what name() and valueOf()
 * return. Only SPV and PRT have a non-empty smaragdClass.
 */
public enum ClassShortcut {
    // Element class
    ELM("Element",""),
    // Product
    PRO("Product",""),
    // Function Group
    FCT("Function Group",""),
    // Design Envelope
    DES("Design Envelope",""),
    // DMU-Module
    MOD("DMU-Module",""),
    // Montage
    MTG("Montage",""),
    // Development Task
    DEV("Development Task",""),
    // CAE/CAT-Task
    CAE("CAE/CAT-Task",""),
    // Production Task
    PRD("Production Task",""),
    // Sales Task
    SAL("Sales Task",""),
    // Documentation
    DCM("Documentation",""),
    // DIALOG product
    DPR("DIALOG product",""),
    // Main Module
    DIH("Main Module",""),
    // Module
    DMO("Module",""),
    // Sub Module
    DIS("Sub Module",""),
    // Position
    DPV("Position",""),
    // Position Bundle
    BND("Position Bundle",""),
    // SmaDia2 product
    SPR("SmaDia2 product",""),
    // SmaDia2 Main Module
    SHM("SmaDia2 Main Module",""),
    // SmaDia2 Module
    SMO("SmaDia2 Module",""),
    // SmaDia2 Sub Module
    SSM("SmaDia2 Sub Module",""),
    // SmaDia2 Position
    SPO("SmaDia2 Position",""),
    // SmaDia2 Position Variant
    SPV("SmaDia2 Position Variant","j0SDPosV"),
    // SmaDia2 PosV Trafo
    SDL("SmaDia2 PosV Trafo",""),
    // SmaBCS2 PG-/BM-Structure
    SBP("SmaBCS2 PG-/BM-Structure",""),
    // SmaBCS2 Group
    SBG("SmaBCS2 Group",""),
    // SmaBCS2 Extent
    SBU("SmaBCS2 Extent",""),
    // SmaBCS2 EB-/SAA-Usage
    SBV("SmaBCS2 EB-/SAA-Usage",""),
    // GEO EB-/SAA-Usage
    SBL("GEO EB-/SAA-Usage",""),
    // SmaBCS2 Code Usage
    SBC("SmaBCS2 Code Usage",""),
    // SmaBCS2 Code Group
    SBH("SmaBCS2 Code Group",""),
    // SmaBCS2 Code Extent
    SBE("SmaBCS2 Code Extent",""),
    // EBOM Product
    EPR("EBOM Product",""),
    // EBOM Main Module
    EMM("EBOM Main Module",""),
    // EBOM Module
    EBM("EBOM Module",""),
    // EBOM Sub Module
    ESM("EBOM Sub Module",""),
    // EBOM Position
    EBP("EBOM Position",""),
    // EBOM Position Variant
    EPV("EBOM Position Variant",""),
    // Used Component
    USC("Used Component",""),
    // Used Component Bundle
    USB("Used Component Bundle",""),
    // Component
    CMP("Component",""),
    // Part/Assembly
    PRT("Part/Assembly","j0PrtVer"),
    // Standard Part
    STD("Standard Part",""),
    // FTL Part
    FTL("FTL Part",""),
    // FUSO Part
    FUS("FUSO Part",""),
    // Arrangement
    ARR("Arrangement",""),
    // Flexible Part
    BRE("Flexible Part",""),
    // Internal Part
    BTE("Internal Part",""),
    // Bemi Structure Element
    BSE("Bemi Structure Element",""),
    // Production Facility
    PRF("Production Facility",""),
    // Raw Part
    RAW("Raw Part",""),
    // Container
    CON("Container",""),
    // Part Bundle
    PBN("Part Bundle",""),
    // Assembly Bundle
    ABN("Assembly Bundle",""),
    // Fixture Description
    FIX("Fixture Description",""),
    // Order
    ORD("Order",""),
    // TRM Task
    TRM("TRM Task","");

    /**
     * An empty string, never null, marks a shortcut with no class; test with isEmpty(). Fields are
     * public and final, read directly without getters.
     */
    public final String smaragdClass;
    public final String desc;

    /**
     * Parameters run desc first, opposite to the field order above; both are Strings, so swapping
     * them in a constant would compile but mix the values.
     */
    ClassShortcut(String desc, String smaragdClass) {
        this.smaragdClass = smaragdClass;
        this.desc = desc;
    }
}
