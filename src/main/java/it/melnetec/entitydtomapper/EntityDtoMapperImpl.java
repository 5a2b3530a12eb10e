/*
 * Converts between JPA entities and DTOs in two passes: ModelMapper copies matching plain
 * properties, then reflection handles fields annotated @ManyToOne or @OneToOne. From DTO to
 * entity, each association is resolved from the DTO's get<Property>Id value through a Spring
 * repository bean found by name. From entity to DTO, the associated object's id is written into
 * the DTO's set<Property>Id(Long). findPersistentAggregateProperties serves both directions,
 * returning setters or getters of those association fields.
 */
package it.melnetec.entitydtomapper;

import jakarta.persistence.EntityNotFoundException;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.modelmapper.convention.MatchingStrategies;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.jpa.repository.JpaRepository;

public class EntityDtoMapperImpl<T, S> implements EntityDtoMapper<T, S> {

	private static final Logger log = LoggerFactory.getLogger(EntityDtoMapperImpl.class);
	/**
	 * Each instance holds its own ModelMapper, configured once in the constructor and reused for
	 * every call.
	 */
	private final ModelMapper mapper;

	public EntityDtoMapperImpl() {
		mapper = new ModelMapper();
		// With merging off, ModelMapper replaces destination collections instead of merging their
		// elements into the existing ones.
		mapper.getConfiguration().setCollectionsMergeEnabled(false);
		// Strict matching avoids loose partial-name matches between DTO and entity properties.
		mapper.getConfiguration().setMatchingStrategy(MatchingStrategies.STRICT); // Ensures strict matching
	}

	@Override
	public T toEntity(S sourceDto, Class<T> targetEntityClass) {
		Object entity = null;

		try {

			// The DTO must expose a public getId returning a Long or null. If it does not, the
			// exception reaches the outer catch and becomes an IllegalArgumentException.
			Method method = sourceDto.getClass().getMethod("getId");
			Long dtoId = (Long) method.invoke(sourceDto);

			StringBuilder sb = new StringBuilder();

			// Retrieve the entity from DB
			if (dtoId != null) {
				String mainEntityRepositoryName = targetEntityClass.getSimpleName();
				// Bean name is the simple class name with a lowercase first letter plus
				// "Repository", e.g. Customer gives "customerRepository".
				mainEntityRepositoryName = mainEntityRepositoryName.substring(0, 1).toLowerCase()
						+ mainEntityRepositoryName.substring(1);
				mainEntityRepositoryName = sb.append(mainEntityRepositoryName).append("Repository").toString();
				JpaRepository mainEntityRepo = (JpaRepository) ApplicationContextProvider.getApplicationContext()
						.getBean(mainEntityRepositoryName);
				// A missing row throws EntityNotFoundException, which the outer catch wraps.
				entity = mainEntityRepo.findById(dtoId)
						.orElseThrow(() -> new EntityNotFoundException("Ue not found with id: " + dtoId));
			} else {
				// New entities need an accessible no-argument constructor.
				entity = targetEntityClass.getDeclaredConstructor().newInstance();
			}
			// DTO values are copied onto the loaded or new entity before the association pass, so
			// that pass can overwrite whatever ModelMapper set on association fields.
			mapper.map(sourceDto, entity);

			// Find all aggregate setters of the entity
			List<Method> persistentAggregateSetters = findPersistentAggregateProperties(targetEntityClass, false);

			for (Method curMethod : persistentAggregateSetters) {
				sb.setLength(0);
				// The setter name maps to the DTO's id getter, e.g. setCustomer gives
				// getCustomerId.
				String dtoAccessorName = sb.append(curMethod.getName().replaceFirst("^set", "get")).append("Id")
						.toString();
				try {
					//Retrieve current value of IdField of dto if exist
					Method dtoMethodGetter = sourceDto.getClass().getMethod(dtoAccessorName);
					Object aggregateId = dtoMethodGetter.invoke(sourceDto);
					// A non-null id is resolved below; a null id falls through to clear the
					// association.
					if (aggregateId != null) {
						//Retrieve current value of mainEntity aggregateField
						Method entityMethodGetter = entity.getClass()
								.getMethod(curMethod.getName().replaceFirst("^set", "get"));
						Object entityAggregateValue = entityMethodGetter.invoke(entity);
						Object entityAggregateId = null;
						if (entityAggregateValue != null) {
							Method entityAggregateIdGetter = entityAggregateValue.getClass().getMethod("getId");
							entityAggregateId = entityAggregateIdGetter.invoke(entityAggregateValue);
						}

						//if field conatains a different aggregated object, set entity aggregatefield with the correct aggregate object
						if (!aggregateId.equals(entityAggregateId)) {
							sb.setLength(0);
							// The repository name comes from the setter's parameter type, so a
							// Customer parameter looks up "customerRepository".
							String aggregateClassSimpleName = curMethod.getParameterTypes()[0].getSimpleName();
							aggregateClassSimpleName = aggregateClassSimpleName.substring(0, 1).toLowerCase()
									+ aggregateClassSimpleName.substring(1);
							String aggregateEntityRepositoryName = sb.append(aggregateClassSimpleName)
									.append("Repository").toString();
							JpaRepository aggregateEntityRepo = (JpaRepository) ApplicationContextProvider
									.getApplicationContext().getBean(aggregateEntityRepositoryName);
							Object aggregateEntity = aggregateEntityRepo.findById(aggregateId)
									.orElseThrow(() -> new EntityNotFoundException(
											curMethod.getParameterTypes()[0] + " not found with id: " + aggregateId));
							curMethod.invoke(entity, aggregateEntity);
						}
						// Skips the clearing step once the association has been handled.
						continue;
					}
					// Wrapping null in an array passes one null argument rather than a null
					// argument array, which detaches the association.
					curMethod.invoke(entity, new Object[] {null});
				} catch (NoSuchMethodException ex) {
					// A DTO without the id getter leaves that association exactly as it stood
					// after loading and mapping.
					log.debug("No {} method found in Dto, skipping mapping of {}", dtoAccessorName,
							curMethod.getName());
				}
			}

			return (T) entity;
		} catch (Throwable e) {
			log.error("Unable to map dto to entity - Dto: {}", sourceDto, e);
			throw new IllegalArgumentException("Unable to map dto to entity", e);
		}
	}

	@Override
	public S toDto(T sourceEntity, S targetDto) {
		try {
			// Plain properties are mapped into the caller's DTO first; association ids are filled
			// in afterwards.
			mapper.map(sourceEntity, targetDto);

			List<Method> persistentAggregateGetters = findPersistentAggregateProperties(sourceEntity.getClass(), true);
			persistentAggregateGetters.forEach(el -> log.debug(el.getName()));
			StringBuilder sb = new StringBuilder();
			// Map the ids of the aggregate fields of the entity to the Dto's set<Field>Id(Long) setters
			for (Method curMethod : persistentAggregateGetters) {
				Object aggregateObject = curMethod.invoke(sourceEntity);
				// The getter name becomes the DTO setter name, e.g. getCustomer gives
				// setCustomerId.
				String objectAccessorName = curMethod.getName().replaceFirst("^get", "");
				sb.setLength(0);
				String aggregatSetterMethodName = sb.append("set").append(objectAccessorName).append("Id").toString();
				try {
					// The DTO setter must take exactly a Long parameter, or it is treated as
					// absent.
					Method dtoMethodSetter = targetDto.getClass().getMethod(aggregatSetterMethodName, Long.class);
					// if aggregate object is not null retrieve his id and set the SetterDtoMethod
					// with its value, else set dtoSetter with null id
					if (aggregateObject != null) {
						Method method = aggregateObject.getClass().getMethod("getId");
						Object aggregateId = method.invoke(aggregateObject);
						// An id that is null or not a Long throws here. The outer catch then wraps
						// that exception again.
						if (aggregateId != null && aggregateId instanceof Long) {
							dtoMethodSetter.invoke(targetDto, aggregateId);
						} else {
							log.error("Unable to extract id from entity aggregate - Entity: {} - Aggregate: {}",
									sourceEntity, aggregateObject);
							throw new IllegalArgumentException("Unable to map entity to dto");
						}
					} else {
						// A missing association is reflected as a null id in the DTO.
						dtoMethodSetter.invoke(targetDto, new Object[] {null});
					}
				} catch (NoSuchMethodException ex) {
					log.debug("No {} method found in Dto, skipping mapping of {}", aggregatSetterMethodName,
							objectAccessorName);
				}
			}
			return targetDto;
		} catch (Exception e) {
			log.error("Unable to map entity to dto - Entity: {}", sourceEntity, e);
			throw new IllegalArgumentException("Unable to map entity to dto", e);
		}
	}

	@Override
	public S toDto(T sourceEntity, Class<S> targetDtoClass) {
		try {
			// Needs a no-argument DTO constructor. Failures from the delegated call are wrapped a
			// second time here.
			S dto = targetDtoClass.getDeclaredConstructor().newInstance();
			return toDto(sourceEntity, dto);
		} catch (Exception e) {
			log.error("Unable to map entity to dto - Entity: {}", sourceEntity, e);
			throw new IllegalArgumentException("Unable to map entity to dto", e);
		}
	}

	/**
	 * Returns getters when readMethod is true and setters otherwise. Only fields declared directly
	 * on beanClass count, and the annotation must sit on the field itself.
	 */
	private List<Method> findPersistentAggregateProperties(Class<? extends Object> beanClass, boolean readMethod) {
		List<Method> result = new ArrayList<>();
		try {
			PropertyDescriptor[] propertyDescriptors = Introspector.getBeanInfo(beanClass).getPropertyDescriptors();

			for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
				String propertyName = propertyDescriptor.getName();
				log.debug("Processing property: {}", propertyName);
				// Skips the "class" pseudo-property that introspection reports for getClass.
				if (!"class".equals(propertyName)) {
					try {
						Field field = beanClass.getDeclaredField(propertyName);

						// Properties without a field declared in beanClass are skipped (see the catch below)

						if (field != null) {
							Annotation[] annotations = field.getDeclaredAnnotations();
							for (Annotation annotation : annotations) {
								if (annotation instanceof ManyToOne || annotation instanceof OneToOne) {
									log.debug("Found manyToOne or oneToOne field: {}", field.getName());
									result.add(
											readMethod ? propertyDescriptor.getReadMethod() : propertyDescriptor.getWriteMethod());
								}
							}
						}
					} catch (NoSuchFieldException ex) {
						log.debug("Field not found for property: {} - Skipping", propertyName);
					}
				}
			}
		} catch (IntrospectionException | SecurityException e) {
			log.error("Error:", e);
			// Introspection failures are rethrown unchecked, so callers' catch blocks wrap them.
			throw new RuntimeException(e);
		}

		return result;
	}
}
