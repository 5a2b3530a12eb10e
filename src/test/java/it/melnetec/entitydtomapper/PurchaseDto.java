/*
 * Plain carrier mirroring Purchase, but holding the customer only as its id, so it has no JPA
 * types.
 */
package it.melnetec.entitydtomapper;

public class PurchaseDto {

	private Long id;

	private String description;

	/**
	 * A null value means the purchase has no customer.
	 */
	private Long customerId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}
}
