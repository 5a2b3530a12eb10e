package it.melnetec.entitydtomapper;

/**
 * Converts between a JPA entity type T and a DTO type S, with aggregate references carried on the
 * DTO as ids.
 */
public interface EntityDtoMapper<T, S> {

	/**
	 * Maps a source DTO object to an instance of a target entity class.
	 *
	 * This method allows you to transform a DTO into an entity by providing
	 * the source DTO object and the class type of the target entity. If the DTO
	 * carries an id, the entity is loaded from its repository, otherwise a new
	 * instance is created.
	 */
	T toEntity(S sourceDto, Class<T> targetEntityClass);

	/**
	 * Maps a source entity to a new instance of the target DTO class, which needs a no-arg
	 * constructor.
	 */
	S toDto(T sourceEntity, Class<S> targetDtoClass);

	/**
	 * Maps a source entity object to an existing target DTO instance.
	 *
	 * This method allows you to transform an entity into a DTO by providing
	 * the source entity object and the target DTO object.
	 */
	S toDto(T sourceEntity, S targetDto);
}
