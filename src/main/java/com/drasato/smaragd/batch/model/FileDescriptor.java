/*
 * Describes a file by object handle, filename, related entries and generation time.
 */
package com.drasato.smaragd.batch.model;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Builder
@Setter
@RequiredArgsConstructor
@ToString
public class FileDescriptor {
    private String objectHandle;
    private String filename;
    private List<String> relations;
    private LocalDateTime generationDate;

    public FileDescriptor(String objectHandle, String filename, List<String> relations, LocalDateTime generationDate) {
        this.objectHandle = objectHandle;
        this.filename = filename;
        this.relations = relations;
        this.generationDate = generationDate;
    }
}
