// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

public class ProdContract {
    private final String customerContactNumber;
    private final String productType;
    private final String buildingBlockId;

    public ProdContract(String customerContactNumber, String productType, String buildingBlockId) {
        this.customerContactNumber = customerContactNumber;
        this.productType = productType;
        this.buildingBlockId = buildingBlockId;
    }

    public String getCustomerContactNumber() { return customerContactNumber; }
    public String getProductType() { return productType; }
    public String getBuildingBlockId() { return buildingBlockId; }
}
