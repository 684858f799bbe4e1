/*
 * Typed project data configuration with Lombok-generated accessors and builder, keeping the
 * visible types as sets and the active state as a boolean.
 */
package com.drasato.smaragd.batch.model.input;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DataConfig {

	private String projectName;
	private String dataConfigName;
	private Set<String> visibleFileTypes;
	private Set<String> visibleFolderTypes;
	private Set<String> visibleCadContents;
	private String releaseState;
	private String version;
	/**
	 * Primitive, so it is false unless it is set.
	 */
	private boolean active;

}
