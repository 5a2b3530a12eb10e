/*
 * Spring Data JPA repository that stores and loads Purchase rows.
 */
package it.melnetec.entitydtomapper;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PurchaseRepository extends JpaRepository<Purchase, Long> {
}
