/*
 * Spring FactoryBean that supplies EntityDtoMapperImpl instances. Because isSingleton returns
 * false, every lookup or injection gets a new mapper with its own ModelMapper.
 */
package it.melnetec.entitydtomapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.FactoryBean;

public class MapperFactoryBean<T, S> implements FactoryBean<EntityDtoMapper<T, S>> {

	private static final Logger log = LoggerFactory.getLogger(MapperFactoryBean.class);

	@Override
	public EntityDtoMapper<T, S> getObject() throws Exception {
		return new EntityDtoMapperImpl<T, S>();
	}

	@Override
	public Class<?> getObjectType() {
		return EntityDtoMapper.class;
	}

	@Override
	public boolean isSingleton() {
		return false;
	}

}
