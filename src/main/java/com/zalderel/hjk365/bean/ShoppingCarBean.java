/*
 * Represents one cart line: the server fields have getters only, while quantity and xj can be
 * rewritten, and the three boolean flags are set on the client to drive selection.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** Cart line (E31/E32/E35); gift, checked and checkedEdit are client-side flags. */
public class ShoppingCarBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String product_id;
    private String goods_id;
    private String biku_id;
    private String name;
    private String price;
    /**
     * Quantity is text, and setQuantity stores it as given without parsing or a range check, so a
     * non-numeric or zero value is accepted here.
     */
    private String quantity;
    private String status;
    private String statusDesc;
    private String l_url;
    private String m_url;
    private String xj;
    /**
     * These booleans default to false, so a fresh line is neither a gift nor checked until a
     * setter changes it; checked and checkedEdit are separate, so one can be set without the
     * other.
     */
    private boolean gift;
    private boolean checked;
    private boolean checkedEdit;

    public String getProduct_id() { return product_id; }
    public String getGoods_id() { return goods_id; }
    public String getBiku_id() { return biku_id; }
    public String getName() { return name; }
    public String getPrice() { return price; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public String getStatus() { return status; }
    public String getStatusDesc() { return statusDesc; }
    public String getL_url() { return l_url; }
    public String getM_url() { return m_url; }
    public String getXj() { return xj; }
    public void setXj(String xj) { this.xj = xj; }
    public boolean isGift() { return gift; }
    public void setGift(boolean gift) { this.gift = gift; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public boolean isCheckedEdit() { return checkedEdit; }
    public void setCheckedEdit(boolean checkedEdit) { this.checkedEdit = checkedEdit; }
}
