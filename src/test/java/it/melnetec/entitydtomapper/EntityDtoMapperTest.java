/*
 * Checks both mapping directions between Purchase and PurchaseDto, taking a fresh mapper from the
 * context by the bean name "mapper" on each call. Customers are saved first, so their generated
 * ids can be put into DTOs. Each test then checks what the mapper must do: resolve or clear the
 * customer link, update a stored row when an id is given, and report every failure as
 * IllegalArgumentException.
 */
package it.melnetec.entitydtomapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import jakarta.persistence.EntityNotFoundException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/**
 * Runs each job through the application context, the mapper taken as the "mapper" bean.
 */
@SpringBootTest
class EntityDtoMapperTest {

	@Autowired
	private ApplicationContext context;

	@Autowired
	private CustomerRepository customerRepository;

	@Autowired
	private PurchaseRepository purchaseRepository;

	/**
	 * getBean by name returns Object, so the cast is unchecked; a wrong generic type would only
	 * fail when a method is called.
	 */
	@SuppressWarnings("unchecked")
	private EntityDtoMapper<Purchase, PurchaseDto> mapper() {
		return (EntityDtoMapper<Purchase, PurchaseDto>) context.getBean("mapper");
	}

	private Customer customer(String name) {
		Customer customer = new Customer();
		customer.setName(name);
		// Saving assigns the generated id, which DTOs then carry as customerId.
		return customerRepository.save(customer);
	}

	private PurchaseDto dto(Long id, String description, Long customerId) {
		PurchaseDto dto = new PurchaseDto();
		dto.setId(id);
		dto.setDescription(description);
		dto.setCustomerId(customerId);
		return dto;
	}

	@Test
	void startGivesANewMapperAtEachLookup() {
		assertInstanceOf(EntityDtoMapperImpl.class, context.getBean("mapper"));
		// Two lookups must give two objects, so the mapper bean cannot be a singleton.
		assertNotSame(context.getBean("mapper"), context.getBean("mapper"));
		// The provider must hold the very context this test was injected with, or the mapper could
		// not find repositories.
		assertSame(context, ApplicationContextProvider.getApplicationContext());
	}

	@Test
	void dtoWithoutIdBecomesANewEntityWithItsAggregate() {
		Customer anna = customer("Anna");

		// A null id means a new entity, so the expected id stays null while the customer is loaded
		// from anna's id.
		Purchase purchase = mapper().toEntity(dto(null, "books", anna.getId()), Purchase.class);

		assertNull(purchase.getId());
		assertEquals("books", purchase.getDescription());
		assertEquals("Anna", purchase.getCustomer().getName());
	}

	@Test
	void dtoWithIdUpdatesTheStoredEntityAndReplacesOrDetachesItsAggregate() {
		Customer anna = customer("Anna");
		Customer bruno = customer("Bruno");
		Purchase stored = mapper().toEntity(dto(null, "books", anna.getId()), Purchase.class);
		// The saved purchase gets an id, and later DTOs with that id must update this row.
		Long id = purchaseRepository.save(stored).getId();

		Purchase replaced = mapper().toEntity(dto(id, "pens", bruno.getId()), Purchase.class);
		purchaseRepository.save(replaced);
		Purchase reloaded = purchaseRepository.findById(id).orElseThrow();
		assertEquals("pens", reloaded.getDescription());
		assertEquals("Bruno", reloaded.getCustomer().getName());
		// Pointing the purchase at bruno must leave anna's row untouched.
		assertEquals("Anna", customerRepository.findById(anna.getId()).orElseThrow().getName());

		// A null customerId must drop the link, not keep bruno.
		Purchase detached = mapper().toEntity(dto(id, "pens", null), Purchase.class);
		purchaseRepository.save(detached);
		assertNull(purchaseRepository.findById(id).orElseThrow().getCustomer());
	}

	@Test
	void entityBecomesANewDtoWithAggregateIds() {
		Customer anna = customer("Anna");
		Purchase purchase = new Purchase();
		purchase.setDescription("books");
		purchase.setCustomer(anna);

		PurchaseDto dto = mapper().toDto(purchase, PurchaseDto.class);

		assertEquals("books", dto.getDescription());
		assertEquals(anna.getId(), dto.getCustomerId());
	}

	@Test
	void entityFillsAnExistingDtoAndClearsAMissingAggregateId() {
		Purchase purchase = new Purchase();
		purchase.setDescription("books");
		// 99L is a stale customerId; the purchase has no customer, so mapping must set it to null.
		PurchaseDto existing = dto(null, "old", 99L);

		// Passing an existing DTO fills that same object instead of building a new one.
		assertSame(existing, mapper().toDto(purchase, existing));
		assertEquals("books", existing.getDescription());
		assertNull(existing.getCustomerId());
	}

	@Test
	void errorPathsGiveIllegalArgumentException() {
		// Used as an id with no stored row, for both the purchase and the customer lookup.
		Long missing = Long.MAX_VALUE;
		EntityDtoMapper<Purchase, PurchaseDto> mapper = mapper();

		Exception unknownId = assertThrows(IllegalArgumentException.class,
				() -> mapper.toEntity(dto(missing, "books", null), Purchase.class));
		// The not-found error is wrapped, and the original stays reachable as the cause.
		assertInstanceOf(EntityNotFoundException.class, unknownId.getCause());
		Exception unknownAggregate = assertThrows(IllegalArgumentException.class,
				() -> mapper.toEntity(dto(null, "books", missing), Purchase.class));
		assertInstanceOf(EntityNotFoundException.class, unknownAggregate.getCause());

		@SuppressWarnings({ "rawtypes", "unchecked" })
		EntityDtoMapper<Purchase, Object> raw = (EntityDtoMapper) mapper;
		assertThrows(IllegalArgumentException.class, () -> raw.toEntity(new Object(), Purchase.class));

		Purchase withUnsavedCustomer = new Purchase();
		// An unsaved customer has a null id, so it cannot be turned into a customerId.
		withUnsavedCustomer.setCustomer(new Customer());
		assertThrows(IllegalArgumentException.class, () -> mapper.toDto(withUnsavedCustomer, PurchaseDto.class));
	}
}
