/*
 * JPA entity with a generated id, a description and a many-to-one link to Customer. The tests map
 * it to and from PurchaseDto, where the link becomes customerId.
 */
package it.melnetec.entitydtomapper;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;

/**
 * Test-only entity with one aggregate, carried on PurchaseDto as customerId.
 */
@Entity
public class Purchase {

	@Id
	@GeneratedValue
	private Long id;

	private String description;

	/**
	 * Many purchases may share one customer; replacing or clearing the link leaves the Customer
	 * row itself in place.
	 */
	@ManyToOne
	private Customer customer;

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

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
