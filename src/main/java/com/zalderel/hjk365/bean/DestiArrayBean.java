package com.zalderel.hjk365.bean;

import java.io.Serializable;
import java.util.List;

/** Delivery region ids and names (E11 verifyAddNew: areaBkId, E12 getDefByUserId: areaBk_ids). */
public class DestiArrayBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> areaBkId;
    private List<String> areaBk_ids;
    private List<String> areaNames;

    public List<String> getAreaBkId() { return areaBkId; }
    public List<String> getAreaBk_ids() { return areaBk_ids; }
    public List<String> getAreaNames() { return areaNames; }
}
