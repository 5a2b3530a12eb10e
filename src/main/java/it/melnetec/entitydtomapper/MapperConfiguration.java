/*
 * Registers MapperFactoryBean under the bean name "mapper", so injecting that name yields the
 * mappers it produces.
 */
package it.melnetec.entitydtomapper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MapperConfiguration {
	@Bean(name = "mapper")
	MapperFactoryBean mapperFactoryBean() {
		return new MapperFactoryBean<>();
	}
}
