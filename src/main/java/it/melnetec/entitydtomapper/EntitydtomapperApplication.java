/*
 * Spring Boot entry point that starts the application context and scans this package for
 * components.
 */
package it.melnetec.entitydtomapper;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class EntitydtomapperApplication {

	public static void main(String[] args) {
		SpringApplication.run(EntitydtomapperApplication.class, args);
	}

}
