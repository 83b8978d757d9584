concrete DictEng of DictEngAbs = CatEng ** open ParadigmsEng in {

lin capital_N = mkN "capital" ;
lin city_N = mkN "city" "cities" ;
lin company_N = mkN "company" "companies" ;
lin country_N = mkN "country" "countries" ;
lin drug_N = mkN "drug" ;
lin language_N = mkN "language" ;
lin mountain_N = mkN "mountain" ;
lin organization_N = mkN "organization" ;
lin person_N = mkN "person" "people" ;
lin river_N = mkN "river" ;
lin university_N = mkN "university" "universities" ;
lin village_N = mkN "village" ;

}
