/*
 * Spring Data JPA repository that stores and loads Customer rows.
 */
package it.melnetec.entitydtomapper;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CustomerRepository extends JpaRepository<Customer, Long> {
}
