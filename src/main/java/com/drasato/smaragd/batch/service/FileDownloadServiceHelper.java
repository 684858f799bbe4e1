/*
 * Builds the full ConsolidatedInput for one download run from the client's batch and download
 * parameters. createCommonInput merges the COMMON_PARAMS of both sections, and non-empty download
 * values override batch values field by field. validateAndSetBatchParams and
 * validateAndSetInputVariables reject bad input with InvalidInputException, fill in defaults,
 * resolve relative paths against an optional prefix and check directory access.
 * createConsolidatedInput then builds the report writer, report job, output and reference
 * configurations, all named with one random suffix, and may write a naming file that
 * deleteConfigTextFile later removes. The injected properties are shared state, because
 * createReportJob overwrites their status check interval.
 */
package com.drasato.smaragd.batch.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.drasato.smaragd.batch.config.FileDownloadClientProperties;
import com.drasato.smaragd.batch.constants.FeatureConstants;
import com.drasato.smaragd.batch.exception.InvalidInputException;
import com.drasato.smaragd.batch.model.CadFileTypesInResult;
import com.drasato.smaragd.batch.model.ConsolidatedInput;
import com.drasato.smaragd.batch.model.DerivedClasses;
import com.drasato.smaragd.batch.model.ExpandPreference;
import com.drasato.smaragd.batch.model.ExpandStop;
import com.drasato.smaragd.batch.model.FileConfig;
import com.drasato.smaragd.batch.model.FileDownloadConfiguration;
import com.drasato.smaragd.batch.model.FilterCategory;
import com.drasato.smaragd.batch.model.FilterSelection;
import com.drasato.smaragd.batch.model.IndividualReportConfig;
import com.drasato.smaragd.batch.model.Languages;
import com.drasato.smaragd.batch.model.OutputConfiguration;
import com.drasato.smaragd.batch.model.QueryFilterParameters;
import com.drasato.smaragd.batch.model.RefConfigObject;
import com.drasato.smaragd.batch.model.RefFilterObject;
import com.drasato.smaragd.batch.model.ReportJob;
import com.drasato.smaragd.batch.model.ReportWriter;
import com.drasato.smaragd.batch.model.StartObject;
import com.drasato.smaragd.batch.model.input.AdditionalData;
import com.drasato.smaragd.batch.model.input.AssemblyConfig;
import com.drasato.smaragd.batch.model.input.BatchParams;
import com.drasato.smaragd.batch.model.input.CommonInput;
import com.drasato.smaragd.batch.model.input.DataConfig;
import com.drasato.smaragd.batch.model.input.DataConfigInput;
import com.drasato.smaragd.batch.model.input.DownloadClientInput;
import com.drasato.smaragd.batch.model.input.DownloadDirectory;
import com.drasato.smaragd.batch.model.input.DownloadParams;
import com.drasato.smaragd.batch.model.input.DownloadPathConfig;
import com.drasato.smaragd.batch.model.input.FileNamingConfig;
import com.drasato.smaragd.batch.model.input.GeneralParams;
import com.drasato.smaragd.batch.model.input.PlmXmlOutputConfig;
import com.drasato.smaragd.batch.model.input.PreferenceCollectionInput;
import com.drasato.smaragd.batch.model.input.ProductOverviewConfig;
import com.drasato.smaragd.batch.model.input.ReferenceConfig;
import com.drasato.smaragd.batch.model.input.RequiredResult;
import com.drasato.smaragd.batch.model.input.RootNode;
import com.drasato.smaragd.batch.model.input.StartObjectConfig;
import com.drasato.smaragd.batch.model.input.StructureConfig;
import com.drasato.smaragd.batch.model.input.VariantConfig;
import com.drasato.smaragd.batch.model.input.VariantsConfigInput;
import com.drasato.smaragd.batch.util.Messages;
import com.drasato.smaragd.batch.util.UserLog;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring singleton, so configuredStatusCheckInterval and the injected properties persist across
 * every run handled by this bean, not only the current one.
 */
@Component
public class FileDownloadServiceHelper {

    private static final Logger log = LoggerFactory.getLogger(FileDownloadServiceHelper.class);
    /**
     * Used only by createNamingConfigFile, which serialises a FileConfig as pretty-printed JSON
     * into the naming text file.
     */
    @Autowired
    ObjectMapper objectMapper ;
    /**
     * Supplies the user PID (used in the unique suffix and as the individual report owner) and the
     * individual-report switch. It also holds the status check interval, which createReportJob
     * overwrites in place, so anything that reads that value after a run sees milliseconds.
     */
    @Autowired
    FileDownloadClientProperties properties;
    /**
     * status-check-interval in minutes as configured, before createReportJob converts it.
     */
    private Double configuredStatusCheckInterval;

    /**
     * The optional [.SSS] block and the literal 'Z' mean both "2022-11-02T11:34:42Z" and
     * "2022-11-02T11:34:42.276Z" parse. No zone offset is read, and validateVariables parses into
     * a LocalDateTime only to check the format of the effectiveDate fields.
     */
    public static final DateTimeFormatter dateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]'Z'");

    /**
     * Seeds every sub-configuration with an empty object, so later code can call getters such as
     * getStructureConfig() or getRequiredResult() without null checks. BeanUtils.copyProperties
     * never writes the ignored null or empty properties, so those seeds survive unless a source
     * supplies a value. The copies are shallow: sub-configuration objects are shared by reference
     * with the batch or download input, and later steps mutate them. Example: batch gives
     * STRUCTURE_CONFIG and download gives only DOWNLOAD_PATH_CONFIG, so the result holds both
     * objects, and the other sections stay the empty seeds.
     */
    protected CommonInput createCommonInput( DownloadClientInput  downloadClientInput){
        //create object with empty sub-configurations
        CommonInput commonInput= CommonInput.builder()
                .downloadPathConfig(new DownloadPathConfig())
                .fileNamingConfig(new FileNamingConfig())
                .referenceConfig(new ReferenceConfig())
                .additionalData(new AdditionalData())
                .requiredResult(new RequiredResult())
                .structureConfig(new StructureConfig())
                .plmXmlOutputConfig(new PlmXmlOutputConfig())
                .preferenceCollectionInput(new PreferenceCollectionInput())
                .build();

        //load commonInput objects from input, null if not given

        CommonInput downloadCommonInput= downloadClientInput.getDownloadParams()!= null? downloadClientInput.getDownloadParams().getCommonInput():null;
        // Either section may be absent. A null here simply skips that side of the merge below.
        CommonInput batchCommonInput= downloadClientInput.getBatchParams()!= null? downloadClientInput.getBatchParams().getCommonInput():null;


        //batch values are the base; if both are given, non-null download values are merged over them

        if(batchCommonInput!= null ) {
            // Whole-section copy. A section that is null or an empty string in the batch input is
            // left as the empty seed.
            BeanUtils.copyProperties(batchCommonInput, commonInput,  getNullPropertyNames(batchCommonInput));
        }

        if (downloadCommonInput!= null) {

            if(batchCommonInput== null) {
                // With no batch values present, the download sections are taken whole in the same
                // way, with no field-level merging needed.
                BeanUtils.copyProperties(downloadCommonInput, commonInput,  getNullPropertyNames(downloadCommonInput));
            } else {
                // Both sides are present: the batch sections already sit in commonInput, and a
                // deeper merge is needed so that a partial download section does not wipe batch
                // fields it leaves out.
                copyIgnoringNull(downloadCommonInput, commonInput);
            }
        }

        return commonInput;
    }

    /**
     * Overlays the download COMMON_PARAMS onto commonInput one section at a time. It goes one
     * level deeper for the download directory list and the four nested reference configurations,
     * and for everything else it copies only the non-null, non-empty properties. It mutates
     * downloadCommonInput: merged nested objects and the merged directory list are cleared on the
     * source afterwards. commonInput's sections are expected to be non-null, which holds when they
     * come from createCommonInput's seeds.
     */
    protected void copyIgnoringNull(CommonInput downloadCommonInput, CommonInput commonInput) {

        //source: downloadCommonInput, target: commonInput
        DownloadPathConfig source_downloadPathConfig = downloadCommonInput.getDownloadPathConfig();
        AdditionalData source_additionalData = downloadCommonInput.getAdditionalData();
        FileNamingConfig source_fileNamingConfig = downloadCommonInput.getFileNamingConfig();
        ReferenceConfig source_referenceConfig = downloadCommonInput.getReferenceConfig();
        StructureConfig source_structureConfig = downloadCommonInput.getStructureConfig();
        RequiredResult source_requiredResult = downloadCommonInput.getRequiredResult();
        PlmXmlOutputConfig source_plmxmlOutputConfig = downloadCommonInput.getPlmXmlOutputConfig();
        PreferenceCollectionInput source_preferenceCollectionInput = downloadCommonInput.getPreferenceCollectionInput();
        //iterate each entries and ignore null values for downloadCommonInput and commonInput takes values from downloadCommonInput
        if (source_downloadPathConfig != null) {

            // Directories are merged by their type rather than replaced as a list. Example:
            // download [CATIA→/d1] over existing [CATIA→/b1, NX→/b2] gives [CATIA→/d1, NX→/b2],
            // because the download entry wins its type and the NX entry is appended.
            List<DownloadDirectory> source_downloadDirectoryList = source_downloadPathConfig.getDownloadDirectory();

            if (!CollectionUtils.isEmpty(source_downloadDirectoryList)) {

                // directories of commonInput whose type is not given in downloadCommonInput are kept as well
                List<String> downloadDir = new ArrayList<>();
                // Types present on the download side decide which existing entries are dropped as
                // overridden.
                source_downloadDirectoryList.forEach(dir -> downloadDir.add(dir.getType()));

                if (commonInput.getDownloadPathConfig() != null) {
                    List<DownloadDirectory> list = commonInput.getDownloadPathConfig().getDownloadDirectory();
                    if(!CollectionUtils.isEmpty(list)) {

                        List<DownloadDirectory> uniqueDirInCommonInput = list.stream().filter(dir -> !downloadDir.contains(dir.getType())).collect(Collectors.toList());
                        if (!CollectionUtils.isEmpty(uniqueDirInCommonInput)) {
                            // The surviving batch entries are appended to the download list
                            // itself, so that list becomes the merged result.
                            source_downloadDirectoryList.addAll(uniqueDirInCommonInput);
                        }
                    }
                }

                commonInput.getDownloadPathConfig().setDownloadDirectory(source_downloadDirectoryList);
                // Clearing the list on the source makes the section-level copy below treat
                // downloadDirectory as null and skip it, which leaves the merged list set just
                // above in place.
                source_downloadPathConfig.setDownloadDirectory(null);


            }

            // Copies the remaining non-empty scalar fields of the download path section, for
            // example the download map or structure path, over the batch values.
            BeanUtils.copyProperties(source_downloadPathConfig, commonInput.getDownloadPathConfig(), getNullPropertyNames(source_downloadPathConfig));

        }

        if (source_referenceConfig != null) {
            AssemblyConfig source_assemblyConfig = source_referenceConfig.getAssemblyConfig();
            AssemblyConfig target_assemblyConfig;

            // Reuses the existing nested object as the merge target so batch fields that the
            // download side leaves empty are kept. A fresh object is only a fallback when the
            // batch had none.
            if(commonInput.getReferenceConfig().getAssemblyConfig() != null) {
                target_assemblyConfig = commonInput.getReferenceConfig().getAssemblyConfig();
            } else {
                target_assemblyConfig = new AssemblyConfig();
            }

            if (source_assemblyConfig != null) {
                BeanUtils.copyProperties(source_assemblyConfig, target_assemblyConfig, getNullPropertyNames(source_assemblyConfig));
                commonInput.getReferenceConfig().setAssemblyConfig(target_assemblyConfig);
                // The source's nested object is nulled so the referenceConfig-wide copy at the end
                // ignores it. Without this, that copy would replace the merged target with the
                // download object and lose fields only the batch supplied.
                source_referenceConfig.setAssemblyConfig(null);
            }

            DataConfigInput source_dataConfigInput = source_referenceConfig.getDataConfigInput() ;
            DataConfigInput target_dataConfigInput ;

            // Same target choice as for the assembly configuration, applied to the data
            // configuration.
            if(commonInput.getReferenceConfig().getDataConfigInput() != null ) {
                target_dataConfigInput = commonInput.getReferenceConfig().getDataConfigInput();
            } else {
                target_dataConfigInput = new DataConfigInput();
            }

            if (source_dataConfigInput != null) {
                BeanUtils.copyProperties(source_dataConfigInput, target_dataConfigInput, getNullPropertyNames(source_dataConfigInput));
                commonInput.getReferenceConfig().setDataConfigInput(target_dataConfigInput);
                // Cleared on the source for the same reason as the assembly configuration: the
                // final section copy must not overwrite the merged object.
                source_referenceConfig.setDataConfigInput(null);
            }

            VariantsConfigInput source_variantsConfigInput = source_referenceConfig.getVariantsConfigInput();
            VariantsConfigInput target_variantsConfigInput;

            // Same target choice, applied to the variants configuration.
            if(commonInput.getReferenceConfig().getVariantsConfigInput() != null) {
                target_variantsConfigInput =commonInput.getReferenceConfig().getVariantsConfigInput();
            } else {
                target_variantsConfigInput = new VariantsConfigInput();
            }

            if (source_variantsConfigInput != null) {
                BeanUtils.copyProperties(source_variantsConfigInput, target_variantsConfigInput, getNullPropertyNames(source_variantsConfigInput));
                commonInput.getReferenceConfig().setVariantsConfigInput(target_variantsConfigInput);
                // Cleared on the source so the merged variants object survives the final copy.
                source_referenceConfig.setVariantsConfigInput(null);
            }

            ProductOverviewConfig source_productOverviewConfig = source_referenceConfig.getProductOverviewConfig();
            ProductOverviewConfig target_productOverviewConfig;

            // Same target choice, applied to the product overview configuration.
            if(commonInput.getReferenceConfig().getProductOverviewConfig()!= null) {
                target_productOverviewConfig = commonInput.getReferenceConfig().getProductOverviewConfig();
            } else {
                target_productOverviewConfig = new ProductOverviewConfig();
            }

            if (source_productOverviewConfig != null) {
                BeanUtils.copyProperties(source_productOverviewConfig, target_productOverviewConfig, getNullPropertyNames(source_productOverviewConfig));
                commonInput.getReferenceConfig().setProductOverviewConfig(target_productOverviewConfig);
                // Cleared on the source so the merged product overview object survives the final
                // copy.
                source_referenceConfig.setProductOverviewConfig(null);
            }

            // All four nested objects are now null on the source, so this copies only the plain
            // reference fields (such as refConfig, refFilter or alternativeFilter) and skips any
            // that are null or empty.
            BeanUtils.copyProperties(source_referenceConfig, commonInput.getReferenceConfig(), getNullPropertyNames(source_referenceConfig));
        }

        // The remaining sections are merged at one level: any non-null, non-empty download
        // property replaces the batch value, and everything else keeps the batch value.
        if (source_additionalData != null) {
            BeanUtils.copyProperties(source_additionalData, commonInput.getAdditionalData(), getNullPropertyNames(source_additionalData));
        }

        if (source_fileNamingConfig != null) {
            BeanUtils.copyProperties(source_fileNamingConfig, commonInput.getFileNamingConfig(), getNullPropertyNames(source_fileNamingConfig));
        }

        if (source_structureConfig != null) {
            BeanUtils.copyProperties(source_structureConfig, commonInput.getStructureConfig(), getNullPropertyNames(source_structureConfig));
        }

        if (source_requiredResult != null) {
            BeanUtils.copyProperties(source_requiredResult, commonInput.getRequiredResult(), getNullPropertyNames(source_requiredResult));
        }

        if (source_plmxmlOutputConfig != null) {

            BeanUtils.copyProperties(source_plmxmlOutputConfig, commonInput.getPlmXmlOutputConfig(), getNullPropertyNames(source_plmxmlOutputConfig));
        }

        if (source_preferenceCollectionInput != null) {

            BeanUtils.copyProperties(source_preferenceCollectionInput, commonInput.getPreferenceCollectionInput(), getNullPropertyNames(source_preferenceCollectionInput));
        }



    }

    /**
     * Uses a Spring BeanWrapper to read every readable bean property of source and returns the
     * names whose value is null or a zero-length String. Callers use the result in two ways: as
     * the ignore list for BeanUtils.copyProperties, and as a set of "absent" fields. Example:
     * {project:"P", customer:"", comment:null} gives customer and comment, in no fixed order
     * because a HashSet is used. A String of blanks such as " " has length and counts as present.
     * Non-String values count as present whenever they are non-null.
     */
    protected static String[] getNullPropertyNames(Object source) {
        final BeanWrapper src = new BeanWrapperImpl(source);
        PropertyDescriptor[] pds = src.getPropertyDescriptors();

        Set<String> emptyNames = new HashSet<>();
        for (PropertyDescriptor pd : pds) {
            Object srcValue = src.getPropertyValue(pd.getName());
            if (srcValue == null) {
                emptyNames.add(pd.getName());
            } else if (srcValue instanceof String) {
                if (!StringUtils.hasLength((String) srcValue)) {
                    emptyNames.add(pd.getName());
                 }
            }
        }
        // Presizing only fixes the array type. toArray fills the array in the set's iteration
        // order.
        String[] result = new String[emptyNames.size()];
        return emptyNames.toArray(result);
    }

    /**
     * Assembles every derived object for one run from an already validated and path-resolved
     * commonInput. The unique suffix is created first, because the naming file, the reference
     * configuration names, the report writer and the report job all embed it. The structure file
     * name is set before the output configuration and report job are built, since both receive it.
     * generalParams.getOperatingSystem() must already be set by validateAndSetBatchParams, because
     * createOutputConfiguration upper-cases it.
     */
    protected ConsolidatedInput createConsolidatedInput(CommonInput commonInput, StartObjectConfig startObjectConfig, GeneralParams generalParams ){

        //get the project name
        String projectName = generalParams.getProject();

        ConsolidatedInput consolidatedInput = new ConsolidatedInput();

        consolidatedInput.setStructureConfigPath(commonInput.getStructureConfig().getSmdPlmXmlConfig());


        //create Unique Suffix string
        String uniqueID = RandomStringUtils.random(6, "0123456789abcdef");

        String localTime= String.valueOf(LocalTime.now().getSecond());
        uniqueID = properties.getUserPid().replace(" ", "_") +"_"+ uniqueID + localTime;
        //all objects created for this run share this suffix
        consolidatedInput.setUniqueSuffix(uniqueID);

        // Must come after setUniqueSuffix, because the naming file name is read from
        // consolidatedInput.getUniqueSuffix().
        setFileConfiguration(consolidatedInput, commonInput, projectName);

        consolidatedInput.setStructureFileName(commonInput.getPlmXmlOutputConfig().getDownloadName());
        // Set before the branch below because the branch reads it. Only a case-insensitive "true"
        // enables it, and any other value or null disables it.
        consolidatedInput.setStructureFileRequired("true".equalsIgnoreCase(commonInput.getRequiredResult().getCreatePlmXmlConfig()));

        // With individual reports enabled and a structure file requested, createReportJob puts the
        // output configuration inside the IndividualReportConfig instead, so consolidatedInput
        // keeps none.
        if(properties.isEnableIndividualReport() && consolidatedInput.isStructureFileRequired()) {
            //do nothing as outputConfiguration object will not be used in further processing.
        } else {
            // Any other combination stores the output configuration directly. It is built from the
            // same commonInput and the same file name.
            consolidatedInput.setOutputConfiguration(createOutputConfiguration(commonInput, generalParams.getOperatingSystem(), consolidatedInput.getStructureFileName()));
        }


        // The report writer shares the project, the dbScoper of the start object configuration and
        // the run suffix, so its name is "FDC_RW_" plus the suffix.
        consolidatedInput.setReportWriter(createReportWriterObject(commonInput, projectName,
                startObjectConfig.getDbScoper(), uniqueID));

        // Also rewrites the shared status check interval in properties as a side effect.
        consolidatedInput.setReportJob(createReportJob(commonInput, startObjectConfig,generalParams, uniqueID, consolidatedInput.getStructureFileName()));

        consolidatedInput.setDownloadPathConfig(commonInput.getDownloadPathConfig());

        consolidatedInput.setStructureFileRequired("true".equalsIgnoreCase(commonInput.getRequiredResult().getCreatePlmXmlConfig()));

        consolidatedInput.setKeepModelList("true".equalsIgnoreCase(commonInput.getRequiredResult().getKeepModelList()));
        // Both flags have already been filled in by validateAndSetBatchParams, with "True" and
        // "False" as the defaults for blank input.
        consolidatedInput.setSmdCheckTimeStamp("true".equalsIgnoreCase(generalParams.getSmdCheckTimeStamp()));
        consolidatedInput.setDeleteOldModels("true".equalsIgnoreCase(generalParams.getDeleteOldModels()));
        FileNamingConfig fileNamingConfig = commonInput.getFileNamingConfig();
        // Project subdirectories take precedence over the DELETE_OLD_MODELS setting: with
        // PROJECT_SUBDIRS "true", old models are never deleted.
        if(fileNamingConfig != null && "true".equalsIgnoreCase(fileNamingConfig.getProjectSubDirs())){
            consolidatedInput.setDeleteOldModels(false);
        }

        consolidatedInput.setPhysicalFilesRequired("true".equalsIgnoreCase(commonInput.getRequiredResult().getDownloadModels()));

        // By this point the path has been resolved against the prefix by setUnsetVariables, or
        // defaulted to the download map.
        consolidatedInput.setStructureFileDownloadPath(commonInput.getDownloadPathConfig().getFilePathStructure());


        if(commonInput.getReferenceConfig() != null) {

            if(commonInput.getReferenceConfig().getAssemblyConfig() != null) {
                // A nested reference configuration is used only if at least one declared field
                // holds a value. The names of the empty properties are compared with the class's
                // declared field names, and if every field is empty the section is treated as not
                // given.
                Set<String> allNullPropsOfAssemblyConfig = Set.of(getNullPropertyNames(commonInput.getReferenceConfig().getAssemblyConfig()));
                if(!allNullPropsOfAssemblyConfig.containsAll(getAllAttributesOfClass(new AssemblyConfig()))) {
                    consolidatedInput.setAssemblyConfig( commonInput.getReferenceConfig().getAssemblyConfig());
                    // The assembly configuration object from commonInput is renamed in place as
                    // "FDC_AC_" plus the suffix, and its ACTIVE string becomes a boolean, where
                    // only a case-insensitive "true" counts.
                    consolidatedInput.getAssemblyConfig().setAssemblyConfigName("FDC_AC_"+uniqueID);
                    consolidatedInput.getAssemblyConfig().setActive("true".equalsIgnoreCase(consolidatedInput.getAssemblyConfig().getActiveFlag()));
                }

            }

            if(commonInput.getReferenceConfig().getDataConfigInput() != null) {
                Set<String> allNullPropsOfDataConfigInput = Set.of(getNullPropertyNames(commonInput.getReferenceConfig().getDataConfigInput()));
                if(!allNullPropsOfDataConfigInput.containsAll(getAllAttributesOfClass(new DataConfigInput()))) {
                    // The data configuration input is converted into a new DataConfig whose list
                    // fields are split from comma-separated strings.
                    consolidatedInput.setDataConfig(createDataConfig(commonInput.getReferenceConfig().getDataConfigInput(), uniqueID));
                }
            }

            if(commonInput.getReferenceConfig().getProductOverviewConfig() != null) {
                Set<String> allNullPropsOfProductOverViewConfig = Set.of(getNullPropertyNames(commonInput.getReferenceConfig().getProductOverviewConfig()));
                if(!allNullPropsOfProductOverViewConfig.containsAll(getAllAttributesOfClass(new ProductOverviewConfig()))) {
                    // As with the assembly configuration, the input object itself is stored and
                    // given the name "FDC_POV_" plus the suffix.
                    consolidatedInput.setProductOverviewConfig(commonInput.getReferenceConfig().getProductOverviewConfig());
                    consolidatedInput.getProductOverviewConfig().setProductOverviewConfigName("FDC_POV_" + uniqueID);
                }
            }

            if(commonInput.getReferenceConfig().getVariantsConfigInput() != null) {
                Set<String> allNullPropsOfVariantsConfigInput = Set.of(getNullPropertyNames(commonInput.getReferenceConfig().getVariantsConfigInput()));
                if(!allNullPropsOfVariantsConfigInput.containsAll(getAllAttributesOfClass(new VariantsConfigInput()))) {
                    // The variants configuration input is converted into a new VariantConfig named
                    // "FDC_VC_" plus the suffix.
                    consolidatedInput.setVariantConfig(createVariantConfig(commonInput.getReferenceConfig().getVariantsConfigInput(),uniqueID));
                }
            }





        }





        return consolidatedInput;
    }

    /**
     * Splits SELECTED_CODES on commas without trimming, so "A, B" yields "A" and " B". Set.of
     * rejects duplicate elements, so "A,B,A" throws and is reported as an InvalidInputException,
     * while a null input leaves selectedCodes null. ACTIVE is true only for a case-insensitive
     * "true".
     */
    private VariantConfig createVariantConfig(VariantsConfigInput variantsConfigInput, String uniqueSuffix) {

        Set<String> selectedCodes = null;
        try {
            selectedCodes = (variantsConfigInput.getSelectedCodes() != null) ? Set.of(variantsConfigInput.getSelectedCodes().split(",")) : null;
        } catch (Exception e) {
            log.error("Unable to parse SELECTED_CODES in VARIANT_CONFIG", e);
            throw new InvalidInputException("Provide SELECTED_CODES in coma separated format");
        }
        return VariantConfig.builder()
                .projectName(variantsConfigInput.getProjectName())
                .variantsConfigName("FDC_VC_"+uniqueSuffix)
                .codeMode(variantsConfigInput.getCodeMode())
                .product(variantsConfigInput.getProduct())
                .baumuster(variantsConfigInput.getBaumuster())
                .modelType(variantsConfigInput.getModelType())
                .steeringType(variantsConfigInput.getSteeringType())
                .bomMode(variantsConfigInput.getBomMode())
                .selectedCodes(selectedCodes)
                .active("true".equalsIgnoreCase(variantsConfigInput.getActiveFlag()))
                .build();

    }

    /**
     * Builds a DataConfig the same way. Each of the three comma-separated fields becomes an
     * immutable set, and a duplicate in any one of them (for example "X,X") fails the whole
     * conversion with a single message that names all three fields. Fields given as null stay
     * null.
     */
    private DataConfig createDataConfig(DataConfigInput dataConfigInput, String uniqueSuffix) {

        Set<String> visibleFileTypes = null;
        Set<String> visibleFolderTypes = null;
        Set<String> visibleCadContents = null;
        try {
            visibleFileTypes = (dataConfigInput.getVisibleFileTypes() != null) ? Set.of(dataConfigInput.getVisibleFileTypes().split(",")) : null;
            visibleFolderTypes = (dataConfigInput.getVisibleFolderTypes() != null) ? Set.of(dataConfigInput.getVisibleFolderTypes().split(",")) : null;
            visibleCadContents = (dataConfigInput.getVisibleCadContents() != null) ? Set.of(dataConfigInput.getVisibleCadContents().split(",")) : null;
        }catch (Exception e) {
            log.error("Unable to parse VISIBLE_FILE_TYPES/VISIBLE_FOLDER_TYPES/VISIBLE_CAD_CONTENTS in VARIANT_CONFIG", e);
            throw new InvalidInputException("Provide VISIBLE_FILE_TYPES/VISIBLE_FOLDER_TYPES/VISIBLE_CAD_CONTENTS in coma separated format");
        }
            return DataConfig.builder()
                    .projectName(dataConfigInput.getProjectName())
                    .dataConfigName("FDC_DC_" + uniqueSuffix)
                    .visibleFileTypes(visibleFileTypes)
                    .visibleFolderTypes(visibleFolderTypes)
                    .visibleCadContents(visibleCadContents)
                    .releaseState(dataConfigInput.getReleaseState())
                    .version(dataConfigInput.getVersion())
                    .active("true".equalsIgnoreCase(dataConfigInput.getActiveFlag()))
                    .build();
    }

    /**
     * Records the three naming-related configuration paths that are present, and writes a naming
     * file only when something was configured. The file is written if any path is set or any of
     * the four boolean strings is non-empty. Example: only PROJECT_SUBDIRS="false" is still a
     * value, so the file is written. With all seven fields empty, no file is written and
     * fileNamingConfigPath stays unset. fileNamingConfig must be non-null, which
     * createCommonInput's seed ensures.
     */
    private void setFileConfiguration(ConsolidatedInput consolidatedInput, CommonInput commonInput, String projectName) {

        boolean naming = false;
        FileNamingConfig fileNamingConfig= commonInput.getFileNamingConfig();

        Set<String> allNullPropsOfFileNamingConfig = Set.of(getNullPropertyNames(fileNamingConfig));

        if(!allNullPropsOfFileNamingConfig.contains("modelConfig")) {
            consolidatedInput.setCadConfigPath(fileNamingConfig.getModelConfig());
            naming = true;
        }

        if(!allNullPropsOfFileNamingConfig.contains("nonCatiaConfig")) {
            consolidatedInput.setNonCadConfigPath(fileNamingConfig.getNonCatiaConfig());
            naming = true;
        }

        if(!allNullPropsOfFileNamingConfig.contains("shortcutFileConfig")) {
            consolidatedInput.setShortcutConfigPath(fileNamingConfig.getShortcutFileConfig());
            naming = true;
        }

        // These names are bean property names, so they must match the FileNamingConfig getters. If
        // a property is renamed and this list is not updated, the check changes.
        boolean allBooleansNull =  allNullPropsOfFileNamingConfig.
                containsAll(List.of("upperCaseModName", "projectSubDirs", "replacePlusMinus","replaceApostrophe"));

        if (naming || !allBooleansNull) {
            consolidatedInput.setFileNamingConfigPath(createNamingConfigFile(fileNamingConfig, projectName, consolidatedInput.getUniqueSuffix()));
        }

    }

    /**
     * Runs three steps in a fixed order. First, mandatory fields and value formats are checked.
     * Next, defaults are filled and relative paths are resolved. Last, access is checked on the
     * resolved paths, so the checks apply to the paths that will actually be used. It reads
     * getBatchParams().getGeneralParams() without a null check, relying on
     * validateAndSetBatchParams having already accepted the batch parameters.
     */
    protected void validateAndSetInputVariables(CommonInput commonInput, DownloadClientInput downloadClientInput) {


        validateVariables(commonInput, downloadClientInput.getDownloadParams());

        GeneralParams generalParams = downloadClientInput.getBatchParams().getGeneralParams();

        DownloadPathConfig downloadPathConfig = commonInput.getDownloadPathConfig();

        setUnsetVariables(generalParams, downloadPathConfig, commonInput);

        validatePathAccessible(commonInput);
    }

    /**
     * Gathers directories into two sets, so a directory named twice is checked once. Configuration
     * files are checked through their parent directory: for example, a structure configuration at
     * /cfg/s.xml checks that /cfg is readable. The download map, the structure path and each
     * download directory must be writable, and isPathAccessible creates them if missing. The first
     * inaccessible path ends validation with an InvalidInputException.
     */
    private void validatePathAccessible(CommonInput commonInput) {
        DownloadPathConfig downloadPathConfig = commonInput.getDownloadPathConfig();
        StructureConfig structureConfig = commonInput.getStructureConfig();
        FileNamingConfig fileNamingConfig = commonInput.getFileNamingConfig();

        Set<String> pathsToRead = new HashSet<>();
        Set<String> pathsToWrite = new HashSet<>();

        pathsToWrite.add(downloadPathConfig.getDownloadMap());
        pathsToWrite.add(downloadPathConfig.getFilePathStructure());
        // getAbsoluteFile() resolves a path that is still relative against the working directory
        // before its parent is taken.
        pathsToRead.add(new File(structureConfig.getSmdPlmXmlConfig()).getAbsoluteFile().getParent());

        if(!CollectionUtils.isEmpty(downloadPathConfig.getDownloadDirectory())) {
            downloadPathConfig.getDownloadDirectory().forEach(directory -> pathsToWrite.add(directory.getDownloadDir()));
        }

        if(StringUtils.hasLength(fileNamingConfig.getShortcutFileConfig())) {
            pathsToRead.add(new File(fileNamingConfig.getShortcutFileConfig()).getAbsoluteFile().getParent());
        }

        if(StringUtils.hasLength(fileNamingConfig.getModelConfig())) {
            pathsToRead.add(new File(fileNamingConfig.getModelConfig()).getAbsoluteFile().getParent());
        }

        if(StringUtils.hasLength(fileNamingConfig.getNonCatiaConfig())) {
            pathsToRead.add(new File(fileNamingConfig.getNonCatiaConfig()).getAbsoluteFile().getParent());
        }

        pathsToRead.forEach(path -> isPathAccessible(path, "read"));

        pathsToWrite.forEach(path -> isPathAccessible(path, "write"));

    }


    /**
     * Returns true or throws an InvalidInputException. It never returns false. Any access other
     * than "read" (case-insensitive) is treated as write. A write target that is not yet a
     * directory is created together with its missing parents, and a failure there is wrapped the
     * same way as a permission failure. Before throwing, a localized message naming the path goes
     * to the user log.
     */
    protected boolean isPathAccessible(String path, String access) {

        File file = new File(path);
        Path p= Path.of(path);
        try {

            if("read".equalsIgnoreCase(access)) {
                if (!Files.isReadable(p)) {
                    UserLog.writeToLog(String.format(Messages.getMessageForLocale("file.read.forbitten"), p));
                    throw new IOException("Unable to read from path ");
                }
            } else {

                // Runs before the writability check, so a directory that does not exist yet is
                // first created and then tested.
                if(!file.isDirectory()) {
                    Files.createDirectories(file.toPath());
                }

                if(!Files.isWritable(p)) {
                    UserLog.writeToLog(String.format(Messages.getMessageForLocale("file.write.forbitten"), p));
                    throw new IOException("Unable to write to path ");
                }
            }
            return true;
        }  catch (IOException e) {
            // The message carries the path, the IOException text and the stack trace rendered by
            // Arrays.toString.
            throw new InvalidInputException("Given Path "+ path +" is not accessible :  "+e.getMessage() + " : "+ Arrays.toString(e.getStackTrace()));
        }

    }

    /**
     * Fills in and normalises paths in place on the shared configuration objects.
     * FILE_PATH_STRUCTURE defaults to DOWNLOAD_MAP when null; an empty string is not replaced.
     * Each relative path is joined onto the optional prefix, and each absolute path is only
     * re-rendered in the platform form by Paths.get(...).toString(). Example: prefix /data and
     * SMD_PLMXML_CFG "cfg/s.xml" give "/data/cfg/s.xml". Without a prefix, Paths.get("", p) leaves
     * p relative, so it is later resolved against the working directory.
     */
    private void setUnsetVariables(GeneralParams generalParams, DownloadPathConfig downloadPathConfig, CommonInput commonInput) {
        //XP_PATH_PREFIX
        if(downloadPathConfig.getFilePathStructure() == null) {
            // Must happen before the resolution below, so the copied value is resolved like any
            // other path.
            downloadPathConfig.setFilePathStructure(downloadPathConfig.getDownloadMap());
        }

        String pathPrefix = "" ;
        // The prefix directory itself must be readable, otherwise an InvalidInputException stops
        // the run before any path is joined onto it.
        if(generalParams.getSmdXpPathPrefix() != null){
            pathPrefix = Paths.get(generalParams.getSmdXpPathPrefix()).toString();
            isPathAccessible(pathPrefix, "read");
        }

        StructureConfig structureConfig = commonInput.getStructureConfig();
        FileNamingConfig fileNamingConfig = commonInput.getFileNamingConfig();

        //convert all forward slash to back slash for consistency across all paths
        if(!Path.of(structureConfig.getSmdPlmXmlConfig()).isAbsolute()){
            structureConfig.setSmdPlmXmlConfig(Paths.get(pathPrefix, structureConfig.getSmdPlmXmlConfig()).toString());
        } else {
            structureConfig.setSmdPlmXmlConfig(Paths.get(structureConfig.getSmdPlmXmlConfig()).toString());
        }

        // The three optional naming configuration paths are resolved only when non-empty. Absent
        // ones stay untouched, and validatePathAccessible then skips them too.
        if(StringUtils.hasLength(fileNamingConfig.getShortcutFileConfig())) {

            if (!Path.of(fileNamingConfig.getShortcutFileConfig()).isAbsolute()) {
                fileNamingConfig.setShortcutFileConfig(Paths.get(pathPrefix, fileNamingConfig.getShortcutFileConfig()).toString());
            } else {
                fileNamingConfig.setShortcutFileConfig(Paths.get(fileNamingConfig.getShortcutFileConfig()).toString());
            }

        }

        if(StringUtils.hasLength(fileNamingConfig.getModelConfig())) {

            if (!Path.of(fileNamingConfig.getModelConfig()).isAbsolute()) {
                fileNamingConfig.setModelConfig(Paths.get(pathPrefix, fileNamingConfig.getModelConfig()).toString());
            } else {
                fileNamingConfig.setModelConfig(Paths.get(fileNamingConfig.getModelConfig()).toString());
            }

        }

        if(StringUtils.hasLength(fileNamingConfig.getNonCatiaConfig())) {

            if (!Path.of(fileNamingConfig.getNonCatiaConfig()).isAbsolute()) {
                fileNamingConfig.setNonCatiaConfig(Paths.get(pathPrefix, fileNamingConfig.getNonCatiaConfig()).toString());
            } else {
                fileNamingConfig.setNonCatiaConfig(Paths.get(fileNamingConfig.getNonCatiaConfig()).toString());
            }
        }

        // DOWNLOAD_MAP is mandatory (validateVariables checks it earlier), so it is resolved
        // without a presence check.
        if(!Path.of(downloadPathConfig.getDownloadMap()).isAbsolute()){
            downloadPathConfig.setDownloadMap(Paths.get(pathPrefix, downloadPathConfig.getDownloadMap()).toString());
        } else {
            downloadPathConfig.setDownloadMap(Paths.get(downloadPathConfig.getDownloadMap()).toString());
        }

        if(!Path.of(downloadPathConfig.getFilePathStructure()).isAbsolute()){
            downloadPathConfig.setFilePathStructure(Paths.get(pathPrefix, downloadPathConfig.getFilePathStructure()).toString());
        } else {
            downloadPathConfig.setFilePathStructure(Paths.get(downloadPathConfig.getFilePathStructure()).toString());
        }

        if(!CollectionUtils.isEmpty(downloadPathConfig.getDownloadDirectory())) {
            // The lambda needs an effectively final copy, because pathPrefix is reassigned above.
            String finalPathPrefix = pathPrefix;
            downloadPathConfig.getDownloadDirectory().forEach(directory -> {
                if (!Path.of(directory.getDownloadDir()).isAbsolute()) {
                    directory.setDownloadDir(Paths.get(finalPathPrefix, directory.getDownloadDir()).toString());
                } else {
                    directory.setDownloadDir(Paths.get(directory.getDownloadDir()).toString());
                }
            });
        }
    }

    /**
     * Checks the batch section and fills in its defaults, mutating generalParams. BATCH_PARAMS and
     * a non-empty PROJECT are mandatory. SMD_CHECK_TIMESTAMP and DELETE_OLD_MODELS must be true or
     * false in any letter case, and become "True" and "False" respectively when blank. Example:
     * "yes" is rejected, "TRUE" is accepted as given. The operating system is taken from the
     * running JVM, not from the input, and is later used by createOutputConfiguration.
     */
    protected void validateAndSetBatchParams(BatchParams batchParams) {

        if( batchParams== null ){
            UserLog.writeToLog(Messages.getMessageForLocale("provide.mandatory.fields"));
            throw new InvalidInputException("Provide Mandatory field: GENERAL_PARAMS in BATCH_PARAMS");
        }

        GeneralParams generalParams = batchParams.getGeneralParams();

        if(generalParams == null || !StringUtils.hasLength(generalParams.getProject())) {
            UserLog.writeToLog(Messages.getMessageForLocale("provide.mandatory.project"));
            throw new InvalidInputException("Provide Mandatory fields :PROJECT in GENERAL_PARAMS");
        }

        if(StringUtils.hasLength(generalParams.getSmdCheckTimeStamp())) {
            if("true".equalsIgnoreCase(generalParams.getSmdCheckTimeStamp()) ||
                    "false".equalsIgnoreCase(generalParams.getSmdCheckTimeStamp())) {

            } else {
                UserLog.writeToLog(Messages.getMessageForLocale("smd.check.timestamp"));
                throw new InvalidInputException("Valid Values are True / False for SMD_CHECK_TIMESTAMP in GENERAL_PARAMS");
            }
        } else {
            generalParams.setSmdCheckTimeStamp("True");
        }

        /**************************************Optional for Old Models---Deletion *********************************/
        if(StringUtils.hasLength(generalParams.getDeleteOldModels())) {
            if ("true".equalsIgnoreCase(generalParams.getDeleteOldModels()) ||
                    "false".equalsIgnoreCase(generalParams.getDeleteOldModels())) {

            } else {
                UserLog.writeToLog(Messages.getMessageForLocale("delete.old.models"));
                throw new InvalidInputException("Valid Values are True / False for DELETE_OLD_MODELS in GENERAL_PARAMS");
            }
        } else {
            generalParams.setDeleteOldModels("False");
        }

        // UNIX is tested first, so any system that commons-lang classes as UNIX is reported as
        // "UNIX". A system that is neither UNIX nor Windows ends with a plain RuntimeException
        // rather than an InvalidInputException.
        if(SystemUtils.IS_OS_UNIX) {
            generalParams.setOperatingSystem("UNIX");
        } else if (SystemUtils.IS_OS_WINDOWS) {
            generalParams.setOperatingSystem("WINDOWS");
        } else {
            UserLog.writeToLog(Messages.getMessageForLocale("os.not.supported"));
            throw new RuntimeException("OS not supported");
        }

    }

    /**
     * Checks the merged COMMON_PARAMS and the download start object configuration, and throws at
     * the first problem found, logging a localized message for most cases. Values meant to be
     * booleans are not checked as they are met. They are collected into booleanValues under a
     * readable label and checked together at the end, and there a null or empty value passes.
     * Inside the reference configuration, a sub-configuration that has any value needs
     * PROJECT_NAME.
     */
    private void validateVariables(CommonInput commonInput, DownloadParams downloadParams) {

        List<String> classesInDir = new ArrayList<>();

        Map<String, String> booleanValues = new HashMap<>();

        if(downloadParams == null) {
            UserLog.writeToLog(Messages.getMessageForLocale("download.empty.startObjCfg"));
            // Without DOWNLOAD_PARAMS there is no start object configuration, so the run is
            // rejected before COMMON_PARAMS is looked at.
            throw new InvalidInputException("DOWNLOAD empty.Provide Mandatory field: START_OBJECT_CONFIG") ;
        }

        if(downloadParams.getStartObjectConfig() == null ){
            UserLog.writeToLog(Messages.getMessageForLocale("mandatory.start.objCfg"));
            throw new InvalidInputException("Provide Mandatory field: START_OBJECT_CONFIG");
        }

        StartObjectConfig startObjectConfig = downloadParams.getStartObjectConfig();

        // dbScoper must be a non-empty string. createReportWriterObject copies it into the report
        // writer unchanged.
        if(!StringUtils.hasLength(startObjectConfig.getDbScoper())) {
            UserLog.writeToLog(Messages.getMessageForLocale("mandatory.view.objCfg"));
            throw new InvalidInputException("Provide Mandatory field : VIEW in START_OBJECT_CONFIG");
        }

        if(CollectionUtils.isEmpty(startObjectConfig.getRootNodeList())) {
            UserLog.writeToLog(Messages.getMessageForLocale("mandatory.root.node"));
            throw new InvalidInputException("Provide Mandatory field : ROOT_NODE in START_OBJECT_CONFIG");
        }

        //rootNodeClass is mandatory in create batch input json

        startObjectConfig.getRootNodeList().forEach((rootNode -> {
            if(rootNode.getRootNodeClass() == null){
                UserLog.writeToLog(Messages.getMessageForLocale("mandatory.class"));
                throw new InvalidInputException("Provide  Mandatory field: class in ROOT_NODE");
                }
        })
        );

        if(commonInput == null) {
            UserLog.writeToLog(Messages.getMessageForLocale("mandatory.configs"));
            throw new InvalidInputException("Provide Mandatory fields: STRUCTURE_CONFIG(SMD_PLMXML_CFG),DOWNLOAD_PATH_CONFIG(DOWNLOAD_MAP), COMMON_PARAMS");
        }

        // nullValues holds the names of the top-level sections that are null or empty. It is
        // reused further down for the reference configuration.
        List<String> nullValues = List.of(getNullPropertyNames(commonInput));

        if(nullValues.contains("structureConfig") ){
            UserLog.writeToLog(Messages.getMessageForLocale("mandatory.strCfg"));
            throw new InvalidInputException("Provide Mandatory field : STRUCTURE_CONFIG in COMMON_PARAMS");
        }

        if (!StringUtils.hasLength(commonInput.getStructureConfig().getSmdPlmXmlConfig())) {
            UserLog.writeToLog(Messages.getMessageForLocale("mandatory.plmxmlCfg"));
            throw new InvalidInputException("Provide Mandatory field : SMD_PLMXML_CFG in STRUCTURE_CONFIG");
        }

        if(nullValues.contains("downloadPathConfig")){
            UserLog.writeToLog(Messages.getMessageForLocale("mandatory.downloadMap"));
            throw new InvalidInputException("Provide Mandatory field : DOWNLOAD_MAP in DOWNLOAD_PATH_CONFIG under COMMON_PARAMS");
        }

        if(!StringUtils.hasLength(commonInput.getDownloadPathConfig().getDownloadMap())) {
            UserLog.writeToLog(Messages.getMessageForLocale("mandatory.downloadPathCfg"));
            throw new InvalidInputException("Provide Mandatory field : DOWNLOAD_MAP in DOWNLOAD_PATH_CONFIG");
        }

        if(!nullValues.contains("preferenceCollectionInput")) {


            // The value must be an int literal in Integer.parseInt's format: "5" passes, while
            // "5.0" or " 5" fail. createReportWriterObject later parses the same string without a
            // guard.
            if(StringUtils.hasLength(commonInput.getPreferenceCollectionInput().getMaxLevelOfExpansion())) {
                try {
                    Integer.parseInt(commonInput.getPreferenceCollectionInput().getMaxLevelOfExpansion());
                } catch (Exception e) {
                    UserLog.writeToLog(Messages.getMessageForLocale("unable.parse.maxLevelExp"));
                    throw new InvalidInputException("Unable to parse value for MAX_LEVEL_OF_EXPANSION. " + e);
                }
            }
        }

        if (!CollectionUtils.isEmpty(commonInput.getDownloadPathConfig().getDownloadDirectory())) {
            commonInput.getDownloadPathConfig().getDownloadDirectory().forEach(directory -> {

                if (!StringUtils.hasLength(directory.getType())) {
                    UserLog.writeToLog(Messages.getMessageForLocale("mandatory.type.downloadDir"));
                    throw new InvalidInputException("Provide Mandatory field: type in DOWNLOAD_DIR");
                } else if (!EnumUtils.isValidEnum(DerivedClasses.class, directory.getType())){
                    throw new InvalidInputException("Value provided for type in DOWNLOAD_DIR : "+ directory.getType() + " is invalid. Valid values are: "+Arrays.toString(DerivedClasses.values()));
                }

                classesInDir.add(directory.getType());

                // The per-type label keeps one map entry for each directory, so each directory's
                // message flag is checked for true/false on its own.
                booleanValues.put("message Tag of "+directory.getType(), directory.getMessage());

            });
            // Two directories of the same type are rejected. Collections.frequency is above 1 for
            // each duplicate. This also keeps Collectors.toMap in createOutputConfiguration from
            // meeting a duplicate key.
            classesInDir.forEach(classInDir -> {
                if(Collections.frequency(classesInDir,classInDir) > 1) {
                    throw new InvalidInputException("Multiple entry for type : " +classInDir+" in DOWNLOAD_DIR");
                }
            });

        }

        //optional section, can be empty

        if(commonInput.getReferenceConfig() != null) {

            nullValues = List.of(getNullPropertyNames(commonInput.getReferenceConfig()));

            // refConfig and refConfigSmaragdClass must come together. Either one alone is rejected
            // by one of these two checks, and both absent is accepted.
            if(!nullValues.contains("refConfig") && nullValues.contains("refConfigSmaragdClass")) {
                UserLog.writeToLog(Messages.getMessageForLocale("mandatory.refCfg.smaragdClass"));
                throw new InvalidInputException("Provide Mandatory field : REFCONFIG_SMARAGD_CLASS in REFERENCE_CONFIG when REFCONFIG is given");
            }

            if(!nullValues.contains("refConfigSmaragdClass") && nullValues.contains("refConfig")) {
                UserLog.writeToLog(Messages.getMessageForLocale("mandatory.refCfg"));
                throw new InvalidInputException("Provide Mandatory field :  REFCONFIG in REFERENCE_CONFIG when REFCONFIG_SMARAGD_CLASS is given");
            }

            if(!nullValues.contains("alternativeFilter")) {
                booleanValues.put("ALTERNATIVE_FILTER tag of REFERENCE_CONFIG",commonInput.getReferenceConfig().getAlternativeFilter());
            }


            if(!nullValues.contains("assemblyConfig")) {
                Set<String> allNullPropsOfAssemblyConfig = Set.of(getNullPropertyNames(commonInput.getReferenceConfig().getAssemblyConfig()));

                // The PROJECT_NAME requirement applies only when the assembly configuration has at
                // least one value. A section that is present but entirely empty passes and is
                // later ignored by createConsolidatedInput.
                if(!allNullPropsOfAssemblyConfig.containsAll(getAllAttributesOfClass(new AssemblyConfig()))){
                    if(allNullPropsOfAssemblyConfig.contains("projectName")) {
                        UserLog.writeToLog(Messages.getMessageForLocale("mandatory.projName.assCfg"));
                        throw new InvalidInputException("Provide Mandatory field :  PROJECT_NAME in ASSEMBLY_CONFIG");
                    }
                }
                // Example: "2022-11-02T11:34:42Z" passes, while "2022-11-02 11:34:42" fails
                // because of the space and the missing 'Z'.
                if(!allNullPropsOfAssemblyConfig.contains("effectiveDate")) {
                    try {
                        LocalDateTime.parse(commonInput.getReferenceConfig().getAssemblyConfig().getEffectiveDate(), dateTimeFormatter);
                    } catch (Exception e) {
                        UserLog.writeToLog(Messages.getMessageForLocale("valid.date.format"));
                        throw new InvalidInputException("Provide Valid Effective Date format: yyyy-MM-ddThh:mm:ss.SSSZ (example: 2022-11-02T11:34:42.276Z)");
                    }
                }

                if(!allNullPropsOfAssemblyConfig.contains("activeFlag")) {
                    booleanValues.put("ACTIVE tag of ASSEMBLY_CONFIG", commonInput.getReferenceConfig().getAssemblyConfig().getActiveFlag());
                }

            }

            if(!nullValues.contains("dataConfigInput")) {
                Set<String> allNullPropsOfDataInput = Set.of(getNullPropertyNames(commonInput.getReferenceConfig().getDataConfigInput()));

                // Same rule as for the assembly configuration: PROJECT_NAME is required only once
                // any DATA_CONFIG field is set.
                if(!allNullPropsOfDataInput.containsAll(getAllAttributesOfClass(new DataConfigInput()))) {
                    if (allNullPropsOfDataInput.contains("projectName")) {
                        UserLog.writeToLog(Messages.getMessageForLocale("mandatory.projName.dataCfg"));
                        throw new InvalidInputException("Provide Mandatory field :  PROJECT_NAME in DATA_CONFIG");
                    }
                }
                if(!allNullPropsOfDataInput.contains("activeFlag")) {
                    booleanValues.put("ACTIVE tag of DATA_CONFIG", commonInput.getReferenceConfig().getDataConfigInput().getActiveFlag());
                }

            }

            if(!nullValues.contains("variantsConfigInput")) {
                Set<String> allNullPropsOfVariantInput = Set.of(getNullPropertyNames(commonInput.getReferenceConfig().getVariantsConfigInput()));

                // Same rule for VARIANT_CONFIG. Its SELECTED_CODES are only parsed later, in
                // createVariantConfig.
                if(!allNullPropsOfVariantInput.containsAll(getAllAttributesOfClass(new VariantsConfigInput()))) {
                    if (allNullPropsOfVariantInput.contains("projectName")) {
                        UserLog.writeToLog(Messages.getMessageForLocale("mandatory.projName.varCfg"));
                        throw new InvalidInputException("Provide Mandatory field :  PROJECT_NAME in VARIANT_CONFIG");
                    }

                }
                if(!allNullPropsOfVariantInput.contains("activeFlag")){
                        booleanValues.put("ACTIVE tag of VARIANT_CONFIG", commonInput.getReferenceConfig().getVariantsConfigInput().getActiveFlag());
                    }

            }

            if(!nullValues.contains("productOverviewConfig")) {
                Set<String> allNullPropsOfProductConfig = Set.of(getNullPropertyNames(commonInput.getReferenceConfig().getProductOverviewConfig()));

                // Same rule for PRODUCT_OVERVIEW_CONFIG. Its effective date is checked below with
                // the same pattern as the assembly configuration.
                if(!allNullPropsOfProductConfig.containsAll(getAllAttributesOfClass(new ProductOverviewConfig()))) {

                    if (allNullPropsOfProductConfig.contains("projectName")) {
                        UserLog.writeToLog(Messages.getMessageForLocale("mandatory.projName.productOverviewCfg"));
                        throw new InvalidInputException("Provide Mandatory field :  PROJECT_NAME in PRODUCT_OVERVIEW_CONFIG");
                    }
                }
                if(!allNullPropsOfProductConfig.contains("effectiveDate")) {
                    try {
                        LocalDateTime.parse(commonInput.getReferenceConfig().getProductOverviewConfig().getEffectiveDate(), dateTimeFormatter);

                    } catch (Exception e) {
                        UserLog.writeToLog(Messages.getMessageForLocale("valid.date.format"));
                        throw new InvalidInputException("Provide Valid Effective Date format: yyyy-MM-ddThh:mm:ss.SSSZ (example: 2022-11-02T11:34:42.276Z)");
                    }
                }
            }

        }

        // These four flags are stored even when null, because the final loop skips empty values.
        if(commonInput.getFileNamingConfig() != null){
        //check for FileNamingConfig object
            booleanValues.put("SMD_UPPERCASE_MODNAME", commonInput.getFileNamingConfig().getUpperCaseModName());
            booleanValues.put("PROJECT_SUBDIRS", commonInput.getFileNamingConfig().getProjectSubDirs());
            booleanValues.put("REPLACE_PLUSMINUS",commonInput.getFileNamingConfig().getReplacePlusMinus());
            booleanValues.put("REPLACE_APOSTROPH", commonInput.getFileNamingConfig().getReplaceApostrophe());
        }

        if(commonInput.getRequiredResult() != null){
        //check for RequiredResult object
            booleanValues.put("CREATE_PLMXML_FILE", commonInput.getRequiredResult().getCreatePlmXmlConfig());
            booleanValues.put("DOWNLOAD_MODELS", commonInput.getRequiredResult().getDownloadModels());
            booleanValues.put("KEEP_MODELLIST", commonInput.getRequiredResult().getKeepModelList());
        }

        // Checks the output settings. REPORT_LANGUAGE must be a Languages constant name.
        // DOWNLOAD_NAME may hold only letters, digits and - _ , . ; so "report_v1.x" passes and
        // "my report" fails on the space. The output format must be one of the four names in exact
        // case, so "json" is rejected.
        if(commonInput.getPlmXmlOutputConfig() != null) {
            final List<String> validFormats = List.of("PLMXML", "JSON", "TEXT", "CSV");
            //check for PlmXmlOutputConfig object
            if(StringUtils.hasLength(commonInput.getPlmXmlOutputConfig().getReportLanguage())) {
                if(!EnumUtils.isValidEnum(Languages.class, commonInput.getPlmXmlOutputConfig().getReportLanguage())){
                    throw new InvalidInputException("Value provided for REPORT_LANGUAGE : " + commonInput.getPlmXmlOutputConfig().getReportLanguage()+ " is invalid." +
                            "Valid Values are : "
                            +Arrays.toString(Languages.values()));
                }
            }

            booleanValues.put("WITH_LOCKED", commonInput.getPlmXmlOutputConfig().getWithLocked());


            if(StringUtils.hasLength(commonInput.getPlmXmlOutputConfig().getDownloadName())) {
                if (!commonInput.getPlmXmlOutputConfig().getDownloadName().matches("[-a-zA-Z0-9_,.;]++")) {
                    throw new InvalidInputException("Unsupported characters in DOWNLOAD_NAME.Supported Pattern is [-a-zA-Z0-9_,.;]++");
                }
            }

            if(StringUtils.hasLength(commonInput.getPlmXmlOutputConfig().getOutputFormat())) {


                    if (!validFormats.contains(commonInput.getPlmXmlOutputConfig().getOutputFormat())) {
                        throw new InvalidInputException("Value provided for REPORT_FORMAT : " + commonInput.getPlmXmlOutputConfig().getOutputFormat() + " is invalid . Supported formats are JSON, TEXT, PLMXML and CSV");
                    }
                }
                // LEGACY_MODE is added only when non-empty. An empty value would pass the final
                // check anyway.
                if(StringUtils.hasLength(commonInput.getPlmXmlOutputConfig().getLegacyMode())) {
                    booleanValues.put("LEGACY_MODE", commonInput.getPlmXmlOutputConfig().getLegacyMode());
                }
            }

        // Runs over a HashMap, so when several values are invalid, which label is reported is not
        // fixed. Example: PROJECT_SUBDIRS "1" fails, and "False" passes.
        booleanValues.forEach((k,v) -> {
           if(StringUtils.hasLength(v) && !"true".equalsIgnoreCase(v) && !"false".equalsIgnoreCase(v)) {
               UserLog.writeToLog(String.format(Messages.getMessageForLocale("boolean.value.check"), k));
                throw new InvalidInputException("Valid Values are True / False in "+k);
           }
        });

    }


    /**
     * Collects the names of the fields declared directly on obj's runtime class; inherited fields
     * are not included. Callers pass a fresh instance only so its class is known. They compare the
     * result with getNullPropertyNames to decide whether a section was left entirely empty, which
     * works because the field names match the bean property names. A null argument gives an empty
     * set.
     */
    private Set<String> getAllAttributesOfClass(Object obj) {

        Set<String> fieldsInClass = new HashSet<>();

        if (obj != null) {
            List.of(obj.getClass().getDeclaredFields()).forEach(field -> fieldsInClass.add(field.getName()));
        }

        return fieldsInClass;
    }

    /**
     * Turns the four naming flags into booleans (only a case-insensitive "true" counts) and writes
     * the FileConfig as pretty-printed JSON to FDC_FileNaming_Config_<suffix>.txt in the process's
     * working directory. It returns the absolute path, which setFileConfiguration stores on the
     * consolidated input. Files.write creates the file or truncates an existing one. Any failure
     * is rethrown as a RuntimeException.
     */
    protected String createNamingConfigFile(FileNamingConfig fileNamingConfig, String projectName, String uniqueID) {

        try {
            FileConfig fileConfig = FileConfig.builder()
                    .projectName(projectName)
                    .fileNamingConfigurationName("FDC_FNC_" + uniqueID)
                    .projectSubDirs("true".equalsIgnoreCase(fileNamingConfig.getProjectSubDirs()))
                    .replaceApostroph("true".equalsIgnoreCase(fileNamingConfig.getReplaceApostrophe()))
                    .replacePlusMinus("true".equalsIgnoreCase(fileNamingConfig.getReplacePlusMinus()))
                    .smdUppercaseModname("true".equalsIgnoreCase(fileNamingConfig.getUpperCaseModName()))
                    .build();
            String fileContent = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(fileConfig);
            // getBytes() without an argument uses the platform default charset.
            byte[] fileContentInBytes = fileContent.getBytes();
            // The file name scheme must stay identical to the one in deleteConfigTextFile, or the
            // cleanup will not find the file.
            Path path = Path.of(Paths.get("").toFile().getAbsolutePath()).resolve("FDC_FileNaming_Config_" + uniqueID + ".txt");
            Files.write(path, fileContentInBytes);

            return path.toString();
        } catch (Exception e) {
            log.error("Error while creating Naming config file");
            throw new RuntimeException(e);
        }
    }

    /**
     * MAX_LEVEL_OF_EXPANSION is parsed here without a guard, relying on validateVariables to have
     * rejected non-integers. A blank value falls back to
     * FeatureConstants.DEFAULT_MAX_LEVEL_OF_EXPANSION. preferenceCollectionInput must be non-null,
     * which createCommonInput's seed ensures.
     */
    protected ReportWriter createReportWriterObject(CommonInput commonInput, String projectName, String dbScoper, String uniqueID){

        int maxLevelOfExpansion = StringUtils.hasLength(commonInput.getPreferenceCollectionInput().getMaxLevelOfExpansion()) ?
                Integer.parseInt(commonInput.getPreferenceCollectionInput().getMaxLevelOfExpansion()): FeatureConstants.DEFAULT_MAX_LEVEL_OF_EXPANSION;

        return ReportWriter.builder()
                .reportWriterName("FDC_RW_"+uniqueID)
                .projectName(projectName)
                .dbScoper(dbScoper)
                .maxLevelOfExpansion(maxLevelOfExpansion)
                .build();

    }

    /**
     * Builds the report job for one run. Root nodes are grouped by class, and each class becomes
     * one StartObject holding one filter set per root node. The shared status check interval is
     * then converted, and the optional reference configuration, reference filter, CAD file filter,
     * individual report settings and expand stops are added. A comma-separated list that fails to
     * parse ends with an InvalidInputException.
     */
    protected ReportJob createReportJob(CommonInput commonInput, StartObjectConfig startObjectConfig, GeneralParams generalParams, String uniqueID, String structureFileName) {

        //declare variables
        StartObject startObject = null;
        List<StartObject> startObjectList = new ArrayList<>();

        List<RootNode> rootNodeList = startObjectConfig.getRootNodeList();
        Map<String, List<RootNode>> rootNodeMap = new HashMap<>();
        // The TreeSet removes duplicate classes. The start objects, however, are built by
        // iterating rootNodeMap, a HashMap, so their order is not sorted.
        Set<String> classIncluded = new TreeSet<>();
        String projectName = generalParams.getProject();

        //add all classes of RootNodes to set and create map with key as class and values as corresponding root node list (i.e. rootNodeList.stream.filter())
        rootNodeList.forEach(rootNode -> classIncluded.add(rootNode.getRootNodeClass()));

        classIncluded.forEach(item -> rootNodeMap.put(item, rootNodeList.stream().filter(rootNode -> item.equals(rootNode.getRootNodeClass())).collect(Collectors.toList())));

        //create list of startObject having multiple rootNodes as list of queryFilterParameters by grouping done on basis of class name present in roonNodeList.

        for(String clazz: rootNodeMap.keySet()) {

            startObject = new StartObject();
            startObject.setClassOfStartObject(clazz);
            QueryFilterParameters queryFilterParameters= null;
            List<QueryFilterParameters> queryFilterParametersList= new ArrayList<>();
            List<FilterSelection> filterSelectionList = null;

            // Example: nodes (C1, P1, version A), (C1, P2, no version) and (C2, P3, no version)
            // give two start objects. C1 gets [PartNumber=P1, j0RevSeq=A] and [PartNumber=P2] with
            // the master class flag set; C2 gets [PartNumber=P3] with the flag set.
            for (RootNode rootNode: rootNodeMap.get(clazz)) {
                filterSelectionList= new ArrayList<>();
                queryFilterParameters= new QueryFilterParameters();
                filterSelectionList.add(FilterSelection.builder()
                                .name("PartNumber")
                                .values(List.of(rootNode.getRootNodePartNumber()))
                                .build());

                if(StringUtils.hasLength(rootNode.getRootNodeVersion())) {
                    filterSelectionList.add(FilterSelection.builder()
                            .name("j0RevSeq")
                            .values(List.of(rootNode.getRootNodeVersion()))
                            .build());
                }
                queryFilterParameters.setFilterSelectionList(filterSelectionList);

                // A root node without a version filters by part number alone and is marked to use
                // the master class.
                if(!StringUtils.hasLength(rootNode.getRootNodeVersion())) {
                    queryFilterParameters.setUseMasterClass(true);
                }

                queryFilterParametersList.add(queryFilterParameters);
            }

            startObject.setQueryFilterParametersList(queryFilterParametersList);
            startObjectList.add(startObject);

        }
        //check if property StatusCheckInterval is also present or not.
        // a configured value is converted from minutes to milliseconds
        if (configuredStatusCheckInterval == null) {
            // The value is read from properties only on the first call. After that, properties
            // holds milliseconds, and reading it again would convert an already converted value.
            configuredStatusCheckInterval = properties.getStatusCheckInterval();
        }
        // A configured value of zero means none is set. The fallback then depends on the current
        // run's root classes: 1800000 ms (30 minutes) if j0SDiaBR is among them, and 5000 ms
        // otherwise. That choice is made again on every call.
        if(configuredStatusCheckInterval != 0.0) {
            // The configured minutes are kept aside, so each DOWNLOAD converts the same value:
            // 2 minutes become 120000 ms every time.
            properties.setStatusCheckInterval(configuredStatusCheckInterval * 60 * 1000);
        } else if(classIncluded.contains("j0SDiaBR")) {
            properties.setStatusCheckInterval(1800000.0);
        } else {
            properties.setStatusCheckInterval(5000.0);
        }

        //refConfig
        RefConfigObject referenceConfig = null;

        // The reference configuration is created only when its name is set. Project and class are
        // copied as given, and validateVariables ensures the class accompanies the name.
        if(commonInput.getReferenceConfig().getRefConfig() != null) {
            referenceConfig = RefConfigObject.builder()
                    .refConfigName(commonInput.getReferenceConfig().getRefConfig())
                    .projectName(commonInput.getReferenceConfig().getRefConfigProject())
                    .smaragdClass(commonInput.getReferenceConfig().getRefConfigSmaragdClass())
                    .importFromSmaragd(true).build();
        }

        //refFilter
        RefFilterObject refFilterObject = null;
        // The reference filter follows the same rule: it exists only when a filter name is given.
        if(commonInput.getReferenceConfig().getRefFilter() != null) {
            refFilterObject = RefFilterObject.builder().refFilterName(commonInput.getReferenceConfig().getRefFilter())
                    .projectName(commonInput.getReferenceConfig().getRefFilterProject())
                    .importFromSmaragd(true).build();
        }


        //cadFileTypesInResult
        String fileCategoriesIncluded = commonInput.getRequiredResult().getFileCategoryIncluded();
        String fileTypesIncluded = commonInput.getRequiredResult().getFileTypesIncluded();
        CadFileTypesInResult cadFileTypesInResult = null;
        List<String> typeList= new ArrayList<>();
        List<FilterCategory> filterCategoryList= new ArrayList<>();
        try {
            // Each comma-separated item must be an exact FilterCategory constant name, with no
            // trimming. The second item of "A, B" is " B", so FilterCategory.valueOf throws and
            // the error becomes an InvalidInputException.
            List<String> categoryList = fileCategoriesIncluded != null ? List.of(fileCategoriesIncluded.split(",")) : null;
            if (!CollectionUtils.isEmpty(categoryList)) {
                categoryList.forEach(item ->
                        filterCategoryList.add(FilterCategory.valueOf(item))
                );
            }
        }catch (Exception e) {
            log.error("Unable to parse FILE_CATEGORIES_INCLUDED ");
            throw new InvalidInputException("Values expected in coma separated format, " +
                    "Possible values in FILE_CATEGORIES_INCLUDED : CATIA, NX, VIEWER, XML ");
        }

        try {
            // typeList becomes null when FILE_TYPES_INCLUDED is absent, so CollectionUtils.isEmpty
            // below must handle null.
            typeList = fileTypesIncluded != null ? List.of(fileTypesIncluded.split(",")) : null;
        } catch (Exception e) {
            log.error("Unable to parse FILE_TYPES_INCLUDED");
            throw new InvalidInputException("Values expected in coma separated format");
        }



        // The CAD file filter is enabled only if categories or types were given. shownClasses may
        // be null when only categories are present.
        if (!CollectionUtils.isEmpty(filterCategoryList) || !CollectionUtils.isEmpty(typeList)) {
            cadFileTypesInResult = CadFileTypesInResult.builder().enabled(true).shownCategories(filterCategoryList).shownClasses(typeList).build();
        }

        // With individual reports enabled, the output configuration lives here and is owned by the
        // user PID. createConsolidatedInput skips its own copy only when a structure file is also
        // required.
        IndividualReportConfig individualReportConfig = properties.isEnableIndividualReport() ?
                IndividualReportConfig.builder().ownerName(properties.getUserPid())
                .outputConfiguration(createOutputConfiguration(commonInput, generalParams.getOperatingSystem(),structureFileName))
                .build(): null;

        ExpandPreference expandPreference = null;

        try {

            // Each comma-separated stop must exactly match an ExpandStop constant name. An unknown
            // name fails ExpandStop.valueOf and is reported with the list of accepted values.
            List<String> expandStops = (commonInput.getPreferenceCollectionInput().getExpandStops() != null) ? List.of(commonInput.getPreferenceCollectionInput().getExpandStops().split(",")) : null;
            if (!CollectionUtils.isEmpty(expandStops)) {
                expandPreference = ExpandPreference.builder().expandStops(expandStops.stream().map(ExpandStop::valueOf).collect(Collectors.toList())).build();
            }
        } catch (Exception e) {
            log.error("Unable to parse EXPAND_STOPS");
            throw new InvalidInputException("Values expected in coma separated format.Possible values are : STOP_AT_COMPONENT, STOP_AT_POS, STOP_AT_POSV, STOP_AT_POSV_IF_NOT_GEOPOS, STOP_AT_PART_AFTER_POSV ");
        }

        // Every identifier in the job reuses the run suffix. The time to live comes from
        // FeatureConstants, and ALTERNATIVE_FILTER becomes true only for a case-insensitive
        // "true".
        return ReportJob.builder()
                .reportJobId("FDC_RJ_"+uniqueID)
                .projectName(projectName)
                .description(commonInput.getAdditionalData().getDescription())
                .customer(commonInput.getAdditionalData().getCustomer())
                .comment(commonInput.getAdditionalData().getComment())
                .timeToLiveInHours(FeatureConstants.JOB_TIME_TO_LIVE)
                .individualReport(properties.isEnableIndividualReport())
                .individualReportConfig(individualReportConfig)
                .referenceConfiguration(referenceConfig)
                .referenceFilter(refFilterObject)
                .alternativeFilter("true".equalsIgnoreCase(commonInput.getReferenceConfig().getAlternativeFilter()))
                .cadFileTypesInResult(cadFileTypesInResult)
                .startObjects(startObjectList)
                .expandPreference(expandPreference)
                .build();

    }

    /**
     * Turns the string settings into typed output options, and the defaults differ by field. A
     * blank DOWNLOAD_MODELS or WITH_LOCKED means true, while a blank WITH_INVALID or LEGACY_MODE
     * means false. The report language defaults to "EN" and the format to "PLMXML". withFiles
     * mirrors downloadModels. The download directories become a map from type to directory, or
     * null when none are listed.
     */
    protected OutputConfiguration createOutputConfiguration(CommonInput commonInput, String operatingSystem, String structureFileName) {

        boolean downloadModels = !StringUtils.hasLength(commonInput.getRequiredResult().getDownloadModels()) ||
                "true".equalsIgnoreCase(commonInput.getRequiredResult().getDownloadModels());
        // Collectors.toMap would throw on a repeated type, which validateVariables rules out in
        // advance by rejecting duplicate DOWNLOAD_DIR types.
        Map<String, String> downloadDirMap = commonInput.getDownloadPathConfig().getDownloadDirectory() != null ?
                commonInput.getDownloadPathConfig().getDownloadDirectory().stream().collect(Collectors
                        .toMap(DownloadDirectory::getType, DownloadDirectory::getDownloadDir)) : null;
        boolean withLocked = !StringUtils.hasLength(commonInput.getPlmXmlOutputConfig().getWithLocked()) ||
                "true".equalsIgnoreCase(commonInput.getPlmXmlOutputConfig().getWithLocked());
        boolean withInvalid = StringUtils.hasLength(commonInput.getPlmXmlOutputConfig().getWithInvalid()) &&
                "true".equalsIgnoreCase(commonInput.getPlmXmlOutputConfig().getWithInvalid());
        boolean legacyMode = StringUtils.hasLength(commonInput.getPlmXmlOutputConfig().getLegacyMode())&&
                "true".equalsIgnoreCase(commonInput.getPlmXmlOutputConfig().getLegacyMode());
        String reportLanguage = StringUtils.hasLength(commonInput.getPlmXmlOutputConfig().getReportLanguage()) ?
                commonInput.getPlmXmlOutputConfig().getReportLanguage(): "EN";
        String outputFormat = StringUtils.hasLength(commonInput.getPlmXmlOutputConfig().getOutputFormat()) ?
                commonInput.getPlmXmlOutputConfig().getOutputFormat(): "PLMXML";

        FileDownloadConfiguration fileDownloadConfiguration = FileDownloadConfiguration.builder()
                .downloadModels(downloadModels)
                .downloadPaths(downloadDirMap)
                .downloadBasePath(commonInput.getDownloadPathConfig().getDownloadMap())
                .system(operatingSystem.toUpperCase())
                .build();

        return OutputConfiguration.builder()
                .outputFormat(outputFormat)
                .reportLanguage(reportLanguage)
                .withLocked(withLocked)
                .withInvalid(withInvalid)
                .withFiles(downloadModels)
                .legacyMode(legacyMode)
                .fileName(structureFileName)
                .fileConfiguration(fileDownloadConfiguration)
                .build();


    }

    /**
     * Removes the naming file that createNamingConfigFile wrote for the same suffix, resolving it
     * against the current working directory. A missing file is not an error, and any failure is
     * only logged, never thrown. Because the method is static, callers need only the suffix, not
     * the helper bean.
     */
    public static void deleteConfigTextFile(String uniqueSuffix) {
        try {
            Path path = Path.of(Paths.get("").toFile().getAbsolutePath()).resolve("FDC_FileNaming_Config_" + uniqueSuffix + ".txt");
            Files.deleteIfExists(path);
        } catch (Exception e){
            log.error("error deleting file Naming config txt file");
        }
    }
}
