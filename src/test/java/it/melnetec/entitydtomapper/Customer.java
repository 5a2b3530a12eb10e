/*
 * JPA entity holding a generated id and a name, saved through CustomerRepository and referenced by
 * Purchase as its customer.
 */
package it.melnetec.entitydtomapper;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

/**
 * Test-only aggregate, stored in customerRepository.
 */
@Entity
public class Customer {

	@Id
	@GeneratedValue
	private Long id;

	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
